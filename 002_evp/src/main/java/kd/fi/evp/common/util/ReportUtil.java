/*
 * Builds report column definitions and query select lists from the field entries of a voucher
 * type, loaded by its number from evp_elevouchertype. createColumnFromConfig and
 * buildOriVoiceSelectFromConfig read the same fieldentity rows and pick them by pool-page or
 * origin-page visibility, so a report's columns and the fields it selects come from one
 * configuration. A group name shared by more than one visible field becomes a ReportColumnGroup
 * container, and other fields stay at the top level. Other helpers derive an uppercase number
 * prefix from a type key and build a concat expression that joins that prefix to the id.
 */
package kd.fi.evp.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.evp.common.constant.DisplayProp;
import kd.fi.evp.common.constant.EVPFieldType;
import kd.fi.evp.entity.FieldAttr;

public class ReportUtil {
    /**
     * Creates one group column per name, in the collection's iteration order, with field keys
     * grpcontainer1, grpcontainer2 and so on; each tuple pairs the name with its group so callers
     * can find groups by name.
     */
    public static List<Tuple<String, ReportColumnGroup>> getColumnGroup(Collection<String> groupNameSet) {
        List<Tuple<String, ReportColumnGroup>> groups = new ArrayList<>(groupNameSet.size());
        int index = 1;
        for (String groupName : groupNameSet) {
            ReportColumnGroup col = new ReportColumnGroup();
            col.setCaption(new LocaleString(groupName));
            col.setFieldKey("grpcontainer" + index++);
            groups.add(Tuple.create(groupName, col));
        }

        return groups;
    }

    public static ReportColumn getColumn(String localeString,String fieldKey, String fieldType){
        ReportColumn column = new ReportColumn();
        column.setCaption(new LocaleString(localeString));
        column.setFieldKey(fieldKey);
        column.setFieldType(fieldType);
        return column;
    }

    /**
     * Amount columns take their currency from the row field keyed currency; the config-based
     * select keeps a currency entry under that plain key.
     */
    public static ReportColumn getAmountColumn(String localeString,String fieldKey){
        ReportColumn column = new ReportColumn();
        column.setCaption(new LocaleString(localeString));
        column.setFieldKey(fieldKey);
        column.setFieldType("amount");
        column.setCurrencyField("currency");
        return column;
    }

    /**
     * A null group means the column goes straight into the report's top-level list.
     */
    private static void addColumnToGroup(List<AbstractReportColumn> columns, ReportColumnGroup group, ReportColumn column){
        if (group == null) {
            columns.add(column);
        } else {
            group.getChildren().add(column);
        }
    }

    /**
     * 获取单据类型前缀
     * @param qType 单据类型
     * @return
     */
    public static String getNumberPrefixByType(String qType){
        List<String> lists = Arrays.asList("evp_invordreceiver",
                "evp_invspclreceiver",
                "evp_invtlfreceiver",
                "evp_einvordreceiver",
                "evp_einvspclreceiver");
        // Listed types keep five characters of their second underscore-separated part and all
        // others keep three: evp_invordreceiver gives invordreceiver and then INVOR, while a type
        // such as evp_abcdef gives ABC. A type with no underscore, or too short a second part,
        // throws.
        String prefix;
        if(lists.contains(qType)){
            prefix = qType.split("_")[1].substring(0,5);
        }else{
            prefix = qType.split("_")[1].substring(0,3);
        }
        return prefix.toUpperCase();
    }

    /**
     * For evp_invordreceiver this yields concat('INVOR',id), a number built from the type prefix
     * and the row id.
     */
    public static String getNumberFieldExpr(String qType){
        return String.format("concat('%s',%s)", ReportUtil.getNumberPrefixByType(qType), "id");
    }


    /**
     * Adds the field number of every non-basedata entry in entry order, with no duplicate check.
     * The loaded type is used without a null check, so a type with this number must exist.
     */
    public static void buildOriVoiceSelect(List<String> fieldList, String qType) {
        QFilter evFilter = new QFilter("number", "=", qType);
        List<FieldAttr> fieldAttrs = new ArrayList<>(12);
        DynamicObject voucherType = BusinessDataServiceHelper.loadSingleFromCache("evp_elevouchertype", new QFilter[] {evFilter});
        DynamicObjectCollection dyns = (DynamicObjectCollection) voucherType.get("fieldentity");
        for (DynamicObject dObject : dyns) {
            FieldAttr fieldAttr = new FieldAttr();
            fieldAttr.setFieldname(dObject.getString("fieldname"));
            fieldAttr.setFieldnumber(dObject.getString("fieldnumber"));
            fieldAttr.setGbname(dObject.getString("gbname"));
            fieldAttr.setGbnumber(dObject.getString("gbnumber"));
            fieldAttr.setFieldtype(dObject.getString("fieldtype"));
            fieldAttrs.add(fieldAttr);
        }
        for (FieldAttr fieldAttr : fieldAttrs) {
            // 基础资料字段不加入查询
            if (EVPFieldType.BASEDATA.equals(fieldAttr.getFieldtype())) {
                continue;
            }
            fieldList.add(fieldAttr.getFieldnumber());
        }
    }

    public static void buildOriVoiceSelectFromConfig(List<String> fieldList, String qType, boolean isevppoolpage) {
        QFilter filter = new QFilter("number", "=", qType);
        DynamicObject voucherType = BusinessDataServiceHelper.loadSingleFromCache("evp_elevouchertype", filter.toArray());
        if(voucherType != null) {
            DynamicObjectCollection entrys = voucherType.getDynamicObjectCollection("fieldentity");

            for (DynamicObject entry : entrys) {
                // The pool-page flag is tested first, and an entry that fails it is still added
                // when its origin-page flag is set.
                if(isevppoolpage && entry.getBoolean("isvisibleevp")) {
                    String fieldtype = entry.getString("fieldtype");
                    String fieldnumber = entry.getString("fieldnumber");
                    // 基础资料字段按显示属性取值
                    if (EVPFieldType.BASEDATA.equals(fieldtype)) {
                        String displayprop = entry.getString("displayprop");
                        // Basedata fields are selected as an expression aliased to their field
                        // number, so the result column keeps that name; currency is selected as
                        // the plain field.
                        String field = getField(fieldnumber, displayprop);
                        if("currency".equals(fieldnumber)) {
                            field = fieldnumber;
                        }
                        // The last space-separated token is the alias, which equals the field
                        // number in every form getField returns, so a field whose plain number is
                        // already listed is skipped.
                        if(!fieldList.contains(field.split(" ")[field.split(" ").length - 1])) {
                            fieldList.add(field);
                        }
                    } else if(!fieldList.contains(fieldnumber)) {
                        fieldList.add(fieldnumber);
                    }
                } else if(entry.getBoolean("isvisibleorigin")) {
                    String fieldtype = entry.getString("fieldtype");
                    String fieldnumber = entry.getString("fieldnumber");
                    // 基础资料字段按显示属性取值
                    if (EVPFieldType.BASEDATA.equals(fieldtype)) {
                        String displayprop = entry.getString("displayprop");
                        String field = getField(fieldnumber, displayprop);
                        if("currency".equals(fieldnumber)) {
                            field = fieldnumber;
                        }
                        if(!fieldList.contains(field.split(" ")[field.split(" ").length - 1])) {
                            fieldList.add(field);
                        }
                    } else if(!fieldList.contains(fieldnumber)) {
                        fieldList.add(fieldnumber);
                    }
                }
            }
        }
    }

    /**
     * Returns select text aliased back to the field number: for supplier the default is
     * supplier.name supplier, DisplayProp.NUMBER gives supplier.number supplier, and
     * DisplayProp.NUMBERANDNAME gives concat(supplier.name,supplier.number) as supplier. A null
     * displayprop throws, because the switch is on a String.
     */
    private static String getField(String fieldnumber, String displayprop) {
        String field = fieldnumber + ".name " + fieldnumber;
        switch (displayprop) {
            case DisplayProp.NUMBER:
                field = fieldnumber + ".number " +  fieldnumber;
                break;
            case DisplayProp.NUMBERANDNAME:
                field = String.format("%s as %s", String.format("concat(%s,%s)", fieldnumber + ".name", fieldnumber + ".number"), fieldnumber);
                break;
            default:
                break;
        }
        return field;
    }

    public static void createColumnFromConfig(String qType, List<AbstractReportColumn> columns, boolean isevppoolpage) {
        QFilter filter = new QFilter("number", "=", qType);
        DynamicObject voucherType = BusinessDataServiceHelper.loadSingleFromCache("evp_elevouchertype", filter.toArray());
        if(voucherType != null) {
            DynamicObjectCollection entries = voucherType.getDynamicObjectCollection("fieldentity");
            //已使用的字段
            List<DynamicObject> usedEntries = entries.stream().
                    filter(r -> isevppoolpage ? r.getBoolean("isvisibleevp") : r.getBoolean("isvisibleorigin")
            ).collect(Collectors.toList());

            // Sorting by seq fixes only the order in which groups are first seen, and so their
            // grpcontainer numbers; columns are added later in the unsorted usedEntries order.
            List<DynamicObject> sortedEntries = usedEntries.stream().sorted(Comparator.comparing(r -> r.getInt("seq"))).collect(Collectors.toList());

            // Each non-empty group name is kept once, in first-seen order, and the map counts its
            // visible fields; for groups A, A, B the counts are A=2 and B=1.
            List<String> fieldGroups = new ArrayList<>(2);
            Map<String, Integer> fieldGroupFieldCntMap = new HashMap<>(8);
            for (DynamicObject row : sortedEntries) {
                String groupname = row.getString("groupname");
                if(StringUtils.isEmpty(groupname)){
                    continue;
                }
                if (fieldGroups.contains(groupname)) {
                    //字段分组的字段数 大于1 才进行分组
                    Integer cnt = fieldGroupFieldCntMap.get(groupname);
                    fieldGroupFieldCntMap.put(groupname, cnt + 1);
                } else {
                    fieldGroups.add(groupname);
                    fieldGroupFieldCntMap.put(groupname, 1);
                }
            }

            // A group column is created only for groups with more than one field; a single field
            // is added at top level.
            List<Tuple<String, ReportColumnGroup>> fieldGroupColList = getColumnGroup(fieldGroups.stream()
                    .filter(grp -> fieldGroupFieldCntMap.get(grp) > 1).collect(Collectors.toList()));//创建字段分组
            List<ReportColumnGroup> colGroups = fieldGroupColList.stream().map(tp -> tp.item2).collect(Collectors.toList());
            Map<String, ReportColumnGroup> fieldGroupColMap = fieldGroupColList.stream().collect(Collectors.toMap(grp -> grp.item1, grp -> grp.item2));

            //将所有分组列 添加至报表列
            columns.addAll(colGroups);
            // Group containers are already in the list, so they come before every top-level field;
            // with A=2 and B=1, both A fields go into grpcontainer1 and the B field follows the
            // containers at the top level.
            for (DynamicObject entry : usedEntries) {
                String fieldnumber = entry.getString("fieldnumber");

                String fieldname = entry.getString("fieldname");
                String groupname = entry.getString("groupname");
                // fieldCnt is null for an empty group name, but the isNotEmpty check
                // short-circuits before it is unboxed.
                Integer fieldCnt = fieldGroupFieldCntMap.get(groupname);

                ReportColumnGroup columnGroup = null;
                if (StringUtils.isNotEmpty(groupname) && fieldCnt > 1) {
                    columnGroup = fieldGroupColMap.get(groupname);
                }
                // usedEntries was filtered by the same flag, so on the pool page every entry takes
                // the first branch, and otherwise every entry takes the second.
                if(isevppoolpage && entry.getBoolean("isvisibleevp")){
                    String fieldtype = entry.getString("fieldtype");
                    // An amount field gets an amount column bound to currency, a field numbered
                    // currency gets a currency-typed column, and any other field maps its type
                    // through getFieldType.
                    if(EVPFieldType.AMOUNT.equals(fieldtype)) {
                        addColumnToGroup(columns, columnGroup, getAmountColumn(fieldname, fieldnumber));
                    } else if("currency".equals(fieldnumber)) {
                        addColumnToGroup(columns, columnGroup, getColumn(fieldname, fieldnumber, "currency"));
                    } else {
                        addColumnToGroup(columns, columnGroup, getColumn(fieldname, fieldnumber, getFieldType(fieldtype)));
                    }
                }else if(entry.getBoolean("isvisibleorigin")) {
                    String fieldtype = entry.getString("fieldtype");
                    if(EVPFieldType.AMOUNT.equals(fieldtype)) {
                        addColumnToGroup(columns, columnGroup, getAmountColumn(fieldname, fieldnumber));
                    } else if("currency".equals(fieldnumber)) {
                        addColumnToGroup(columns, columnGroup, getColumn(fieldname, fieldnumber, "currency"));
                    } else {
                        addColumnToGroup(columns, columnGroup, getColumn(fieldname, fieldnumber, getFieldType(fieldtype)));
                    }
                }
            }
        }
    }

    /**
     * Basedata and text map to text, bool to checkbox and datetime to date, and any other type
     * falls back to text; a null type throws in the String switch.
     */
    private static String getFieldType(String fieldtype) {
        String columnType = "text";
        switch (fieldtype) {
            case EVPFieldType.BASEDATA:
            case EVPFieldType.TEXT:
                columnType =  "text";
                break;
            case EVPFieldType.BOOL:
                columnType =  "checkbox";
                break;
            case EVPFieldType.DATETIME:
                columnType =  "date";
                break;
            default:
                break;
        }
        return columnType;
    }
}
