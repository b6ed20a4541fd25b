/*
 * Builds the rows of a report on pool entries: initParam reads the chosen query type and
 * organisations from the report filter and builds the filter list, and query then selects the
 * type's fields and sorts them by pool date, newest first. The type number is kept in the qType
 * field and reused as the entity name, the select list and the column config key.
 */
package kd.fi.evp.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.evp.common.util.DateFomatUtils;
import kd.fi.evp.common.util.ReportUtil;

/**
 * 入账池信息查询报表
 */
public class EleVchPoolQueryRpt extends AbstractReportListDataPlugin{

	private static final String ALGO = EleVchPoolQueryRpt.class.getName();

	/**
	 * Set only in initParam, so it stays null until query has run; getColumns also reads it.
	 */
	private String qType;

	private String qTypeName;

	private static final String QTYPE = "qtype";

	@Override
	public DataSet query(ReportQueryParam queryParam, Object ext) throws Throwable {
		FilterInfo filterInfo = queryParam.getFilter();

		List<QFilter> filters = new ArrayList<>(5);
		initParam(filterInfo, filters);
		// initParam must run first, because getCurSelectedFields reads the qType it sets.
		return QueryServiceHelper.queryDataSet(ALGO, qType, getCurSelectedFields(), filters.toArray(new QFilter[0]), null).
				orderBy(new String[] {"intopooldate desc"});
	}

	/**
	 *  获得过滤条件
	 */
	private void initParam(FilterInfo filterInfo, List<QFilter> filters) {
		// A missing query type leaves this null, and the next line then throws.
		DynamicObject qtypeDyn = filterInfo.getDynamicObject(QTYPE);
		qType = qtypeDyn.getString("number");
		DynamicObjectCollection orgs= filterInfo.getDynamicObjectCollection("orgs");
		// 转换成id
		List<Long> orgIds = orgs.stream().map(o -> o.getLong("id")).collect(Collectors.toList());

		filters.add(new QFilter("org","in",orgIds));

		// 添加日期过滤
		if("evp_bkrs".equals(qType)) {
			Date startDate = filterInfo.getDate("startdate");
			Date endDate = filterInfo.getDate("enddate");

			//取该月第一天
			startDate = DateFomatUtils.getFirstMonthDay(startDate);
			//取该月最后一天
			endDate = DateFomatUtils.getLastMonthDay(endDate);

			filters.add(new QFilter("bookdate", ">=", startDate));
			filters.add(new QFilter("bookdate", "<=", endDate));
		} else {
			// Both period bounds are inclusive and compare period ids.
			filters.add(new QFilter("period", ">=", filterInfo.getDynamicObject("periodstart").get("id")));
			filters.add(new QFilter("period","<=",filterInfo.getDynamicObject("periodend").get("id")));
		}

		// Extra conditions from the filter panel for this entity are added only when present.
		QFilter commFilter =filterInfo.getCommFilter(qType);
		if(null != commFilter) {
			filters.add(commFilter);
		}
		filters.add(new QFilter("isdelete", "=","0"));
		filters.add(new QFilter("isintopool", "=","1"));
	}

	@Override
	public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
		ReportUtil.createColumnFromConfig(qType,columns,true);
		return columns;
	}

	/**
	 * 根据查询类型，动态获取查询的字段
	 */
	private String getCurSelectedFields() {
		return String.join(",", buildSelectFieldList());
	}

	private List<String> buildSelectFieldList() {
		List<String> fieldList = new ArrayList<>(20);
		fieldList.add("id");
		fieldList.add("billid");
		fieldList.add("voucherid");
		fieldList.add("org");
		fieldList.add("intopooldate");
		// Each row also gets the type number as a quoted literal under the alias "type".
		fieldList.add(String.format("%s as %s","'"+ qType +"'","type"));
		fieldList.add(String.format("%s as %s",ReportUtil.getNumberFieldExpr(qType),"number"));
		ReportUtil.buildOriVoiceSelectFromConfig(fieldList,qType,true);
		return fieldList;
	}

}
