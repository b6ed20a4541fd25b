/*
 * Collects and records archive work for records that are in the pool but not yet archived.
 * buildBkrsTask and buildTicketTask query the ids of such records and pack them into an
 * ArchiveLogVo, keyed by entity name, along with a count and an archive date. saveArchiveLog
 * stores that summary as an evp_archivelog row and returns its id, and saveDetail writes one
 * evp_archivedetail row per call. The other helpers cut id lists into fixed-size batches, reload a
 * batch with the pool, archive and delete flags checked again, and group the loaded records by org
 * and by month or period.
 */
package kd.fi.evp.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.evp.entity.ArchiveDetailLogVo;
import kd.fi.evp.entity.ArchiveLogVo;

public class ArchiveUtils {

	/**
	 * Field names shared by the flag and date filters below; the flags compare against the strings
	 * "1" and "0".
	 */
	private static final String RECONDATE = "recondate";
	private static final String ISDELETE = "isdelete";
	private static final String ISINTOPOOL = "isintopool";
	private static final String ISARCHIVE = "isarchive";
	private static final String BOOKTYPE = "booktype";

	/**
	 * Gathers ids of evp_bkrs rows for one org whose recondate falls in the half-open range from
	 * startdate inclusive to enddate exclusive, and that are pooled, not archived and not deleted.
	 * The billid column is selected, but only id is kept.
	 */
	public static ArchiveLogVo buildBkrsTask(Date startdate, Date enddate, Long orgid, String orgnumber,
			String orgname) {
		ArchiveLogVo archiveLogVo = new ArchiveLogVo();
		List<Object> bkrsIds = new ArrayList<>(16);
		QFilter fromFilter = new QFilter(RECONDATE, ">=", startdate);
		QFilter toFilter = new QFilter(RECONDATE, "<", enddate);
		QFilter poolFilter = new QFilter(ISINTOPOOL, "=", "1");
		QFilter archiveFilter = new QFilter(ISARCHIVE, "=", "0");
		QFilter deleteFilter = new QFilter(ISDELETE, "=", "0");
		QFilter orgFilter = new QFilter("org", "=", orgid);
		// The try-with-resources closes the DataSet even if reading fails. A null set leaves
		// bkrsIds empty, which gives an allcount of 0.
		try (DataSet set = QueryServiceHelper.queryDataSet("evp.common.util.ArchiveUtils.buildBkrsTask", "evp_bkrs", "id,billid", new QFilter[] {poolFilter,fromFilter, toFilter,archiveFilter,deleteFilter,orgFilter}, null);) {
			if(set!=null) {
				while (set.hasNext()) {
					Row row = set.next();
					bkrsIds.add(row.get("id"));
				}
			}
		}
		archiveLogVo.setOpname(ResManager.loadKDString("归档", "ArchiveUtils", "fi-evp-common"));
		archiveLogVo.setOpdesc("archive");
		archiveLogVo.setOrgnumber(orgnumber);
		archiveLogVo.setOrgname(orgname);
		//任务归档日期取开始时间
		archiveLogVo.setArchivedate(startdate);
		//任务总数
		archiveLogVo.setAllcount(bkrsIds.size());
		Map<String, List<Object>> invoicemap = new HashMap<>(16);
		// This map has a single key, so it holds the bkrs id list even when that list is empty.
		invoicemap.put("evp_bkrs", bkrsIds);
		archiveLogVo.setInvoicemap(invoicemap);
		return archiveLogVo;
	}

	/**
	 * Works in two steps. First it gathers the billid values of non-deleted evp_voucher rows for
	 * the org, book type and period. Then, for each name in entityNames, it selects rows in that
	 * period whose voucherid is among those billids and that pass the pool, archive and delete
	 * flags.
	 */
	public static ArchiveLogVo buildTicketTask(Long booktTypeId, Long periodId, List<String> entityNames, Long orgid,
			String orgnumber, String orgname) {
		ArchiveLogVo archiveLogVo = new ArchiveLogVo();
		// The period record is loaded first because its begindate becomes the task's archive date.
		DynamicObject period = AccountingSysUtil.getPeriodDyn(periodId);
		// A set, so each billid enters the in filter once even if several voucher rows carry it.
		Set<Object> sourcevIds = new HashSet<>(16);
		QFilter poolFilter = new QFilter(ISINTOPOOL, "=", "1");
		QFilter archiveFilter = new QFilter(ISARCHIVE, "<=", "0");
		QFilter deleteFilter = new QFilter(ISDELETE, "<=", "0");
		QFilter periodFilter = new QFilter("period", "=", periodId);
		QFilter voucherFilter = new QFilter("org", "=", orgid);
		QFilter voucherType = new QFilter(BOOKTYPE, "=", booktTypeId);
		// Only the delete, period, org and book type filters apply to evp_voucher; poolFilter and
		// archiveFilter are used only in the per-entity query below.
		try (DataSet set = QueryServiceHelper.queryDataSet("evp.common.util.ArchiveUtils.buildTicketTask", "evp_voucher", "billid", new QFilter[] {deleteFilter,periodFilter,voucherFilter,voucherType}, null);) {
			if(set!=null) {
				while (set.hasNext()) {
					Row row = set.next();
					sourcevIds.add(row.get("billid"));
				}
			}
		}
		int allcount = 0;
		Map<String, List<Object>> invoicemap = new HashMap<>(16);
		QFilter invoiceFilter = new QFilter("voucherid", "in", sourcevIds);
		for (String entityName : entityNames) {
			try (DataSet set = QueryServiceHelper.queryDataSet("evp.common.util.ArchiveUtils.buildTicketTask", entityName, "id, voucherid, billid", new QFilter[] { poolFilter, archiveFilter,
					deleteFilter,periodFilter,invoiceFilter }, null);) {
				if(set!=null) {
					while (set.hasNext()) {
						Row row = set.next();
						// An entity with no matching rows gets no key, so callers see an absent
						// key rather than an empty list. allcount sums the rows across all
						// entities.
						invoicemap.computeIfAbsent(entityName, value -> new ArrayList<>()).add(row.get("id"));
						allcount++;
					}
				}
			}
		}
		
		archiveLogVo.setOpname(ResManager.loadKDString("归档", "ArchiveUtils", "fi-evp-common"));
		archiveLogVo.setOpdesc("archive");
		archiveLogVo.setOrgnumber(orgnumber);
		archiveLogVo.setOrgname(orgname);
		//任务归档日期取开始时间
		archiveLogVo.setArchivedate(period.getDate("begindate"));
		archiveLogVo.setAllcount(allcount);
		archiveLogVo.setInvoicemap(invoicemap);
		return archiveLogVo;
	}

	/**
	 * Writes one summary row stamped with the current user and time; the invoice map is not
	 * stored. The returned id is read from the entity after the save.
	 */
	public static Long saveArchiveLog(ArchiveLogVo archiveLogVo) {
		MainEntityType type = EntityMetadataCache.getDataEntityType("evp_archivelog");
		DynamicObject logEntity = (DynamicObject) type.createInstance();
		//记录日志
		logEntity.set("username", RequestContext.get().getUserName());
		logEntity.set("opname", archiveLogVo.getOpname());
		logEntity.set("opdesc", archiveLogVo.getOpdesc());
		logEntity.set("opdate", new Date());
		logEntity.set("orgnumber", archiveLogVo.getOrgnumber());
		logEntity.set("orgname", archiveLogVo.getOrgname());
		logEntity.set("archivedate", archiveLogVo.getArchivedate());
		logEntity.set("allcount", archiveLogVo.getAllcount());
		SaveServiceHelper.save(new DynamicObject[] { logEntity });
		return logEntity.getLong("id");
	}

	/**
	 * 分批
	 * 
	 * @param pks
	 * @param batchnum
	 * @return
	 */
	public static List<List<Object>> spiltData(List<Object> pks, int batchnum) {
		// Fills a running batch and starts a new one each time it reaches batchnum. For example,
		// ids 1 to 5 with batchnum 2 give [1,2], [3,4], [5].
		List<List<Object>> returnList = new ArrayList<>(1);
		List<Object> list = new ArrayList<>(16);
		int count = 0;
		for (Object id : pks) {
			list.add(id);
			count++;
			// A batchnum of 0 or less never matches the count, so every id ends up in one batch.
			if (count == batchnum) {
				returnList.add(list);
				count = 0;
				list = new ArrayList<>(16);
			}
		}
		// Keeps the last partial batch. An empty pks gives an empty result.
		if (!list.isEmpty()) {
			returnList.add(list);
		}
		return returnList;
	}

	/**
	 * 已入池且未删除未归档的业务数据
	 * 
	 * @param entityname
	 * @param pks
	 * @return
	 */
	public static DynamicObject[] notArchiveDyns(String entityname, List<Object> pks) {
		// Checks the pool, archive and delete flags again, so rows whose flags changed after their
		// ids were collected are not returned. Only the listed fields are loaded.
		QFilter qFilter = new QFilter(ISDELETE, "=", "0");
		qFilter.and(new QFilter(ISINTOPOOL, "=", "1"));
		qFilter.and(new QFilter(ISARCHIVE, "=", "0"));
		qFilter.and(new QFilter("id", "in", pks));
		String selectFields = "id,org,billid,voucherno,isintopool,operator,xbrlurl,fileurl_tag,voucherid,intopooldate,period,bookdate,seqno,isarchive,archivebatchcode";
		return BusinessDataServiceHelper.load(entityname, selectFields, qFilter.toArray());
	}

	/**
	 * 凭证准备归档单据的拆分
	 * 
	 * @param dataObjects
	 * @return
	 */
	public static List<List<DynamicObject>> splitdata(DynamicObject[] dataObjects, String entityname) {
		List<List<DynamicObject>> lists = new ArrayList<>(16);
		Map<Long, Map<String, List<DynamicObject>>> tempdyns = new HashMap<>(2);
		// evp_bkrs records are grouped by org and by the yyyyMM of bookdate. For example, records
		// of one org booked on the 3rd and the 28th of the same month fall into one group. Other
		// entities are grouped by org and period_id.
		if ("evp_bkrs".equals(entityname)) {
			for (DynamicObject dynamicObject : dataObjects) {
				Long orgid = dynamicObject.getLong("org_id");
				String bookdate = DateFomatUtils.format(dynamicObject.getDate("bookdate"), "yyyyMM");
				tempdyns.computeIfAbsent(orgid, value -> new HashMap<>()).computeIfAbsent(bookdate, value -> new ArrayList<>()).add(dynamicObject);
			}
		} else {
			for (DynamicObject dynamicObject : dataObjects) {
				Long orgid = dynamicObject.getLong("org_id");
				String periodId = dynamicObject.getString("period_id");
				tempdyns.computeIfAbsent(orgid, value -> new HashMap<>()).computeIfAbsent(periodId, value -> new ArrayList<>()).add(dynamicObject);
			}
		}
		// The groups are flattened and lose their keys. Their order follows HashMap iteration and
		// is not fixed.
		for (Entry<Long, Map<String, List<DynamicObject>>> entry : tempdyns.entrySet()) {
			Map<String, List<DynamicObject>> map = entry.getValue();
			for (Entry<String, List<DynamicObject>> entry2 : map.entrySet()) {
				lists.add(entry2.getValue());
			}
		}
		return lists;
	}

	/**
	 * 凭证准备归档单据的拆分
	 * 
	 * @param dataObjects
	 * @return
	 */
	public static Map<Long, Map<String, List<DynamicObject>>> splitReversedata(DynamicObject[] dataObjects, String entityname) {
		// Uses the same grouping as splitdata but returns the nested org, then month or period,
		// map, so callers keep the group keys.
		Map<Long, Map<String, List<DynamicObject>>> tempdyns = new HashMap<>(2);
		if ("evp_bkrs".equals(entityname)) {
			for (DynamicObject dynamicObject : dataObjects) {
				Long orgid = dynamicObject.getLong("org_id");
				String bookdate = DateFomatUtils.format(dynamicObject.getDate("bookdate"), "yyyyMM");
				tempdyns.computeIfAbsent(orgid, value -> new HashMap<>()).computeIfAbsent(bookdate, value -> new ArrayList<>()).add(dynamicObject);
			}
		} else {
			for (DynamicObject dynamicObject : dataObjects) {
				Long orgid = dynamicObject.getLong("org_id");
				String periodId = dynamicObject.getString("period_id");
				tempdyns.computeIfAbsent(orgid, value -> new HashMap<>()).computeIfAbsent(periodId, value -> new ArrayList<>()).add(dynamicObject);
			}
		}
		return tempdyns;
	}

	/**
	 * 记录详细日志
	 * 
	 * @param archiveDetailLogVo
	 */
	public static void saveDetail(ArchiveDetailLogVo archiveDetailLogVo) {
		// Writes one detail row per call, stamped with the current user and time. The batchcode,
		// parentid, status and counts are copied from the value object as given.
		MainEntityType type = EntityMetadataCache.getDataEntityType("evp_archivedetail");
		DynamicObject logEntity = (DynamicObject) type.createInstance();
		Date date = new Date();
		logEntity.set("username", RequestContext.get().getUserName());
		logEntity.set("opname", archiveDetailLogVo.getOpname());
		logEntity.set("opdesc", archiveDetailLogVo.getOpdesc());
		logEntity.set("entitynumber", archiveDetailLogVo.getEntitynumber());
		logEntity.set("entityname", archiveDetailLogVo.getEntityname());
		logEntity.set("opdate", date);
		logEntity.set("orgnumber", archiveDetailLogVo.getOrgnumber());
		logEntity.set("allcount", archiveDetailLogVo.getAllcount());
		logEntity.set("successcnt", archiveDetailLogVo.getSuccesscnt());
		logEntity.set("batchcode", archiveDetailLogVo.getBatchcode());
		logEntity.set("parentid", archiveDetailLogVo.getParentid());
		logEntity.set("status", archiveDetailLogVo.getStatus());
		SaveServiceHelper.save(new DynamicObject[] { logEntity });
	}
}
