/*
 * Builds report select lists and columns from the field configuration of the invoice type in
 * evp.sql, then runs such a select on the type's table to check the expressions. Both tests share
 * the one data load.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.*;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.stub.Db;
import kd.fi.evp.common.constant.DisplayProp;
import kd.fi.evp.common.constant.enums.DataFromType;

class ReportUtilTest {
    @BeforeAll
    static void data() {
        Db.reset();
        Db.runScript(Path.of("src/test/resources/evp.sql"));
    }

    @Test
    void selectListFromTheTypesFieldsRunsOnItsTable() {
        List<String> pool = new ArrayList<>();
        // With true the list adds currency and ends with org as name concatenated with number;
        // with false currency is left out.
        ReportUtil.buildOriVoiceSelectFromConfig(pool, "evp_invordreceiver", true);
        String fields = "uniquecode,totalamountexcludingtax,totaltaxamount,dateofissue,isredinvoice,";
        assertEquals(fields + "currency,concat(org.name,org.number) as org", String.join(",", pool));
        List<String> origin = new ArrayList<>();
        ReportUtil.buildOriVoiceSelectFromConfig(origin, "evp_invordreceiver", false);
        assertEquals(fields + "concat(org.name,org.number) as org", String.join(",", origin));
        List<String> all = new ArrayList<>();
        // The full list carries contractnumber but no org expression.
        ReportUtil.buildOriVoiceSelect(all, "evp_invordreceiver");
        assertEquals(fields + "contractnumber", String.join(",", all));
        // The number expression, given the alias number, is added to the pool list so it can be
        // read back from the row.
        pool.add(ReportUtil.getNumberFieldExpr("evp_invordreceiver") + " number");
        DynamicObject row = QueryServiceHelper.queryOne("evp_invordreceiver", String.join(",", pool), new QFilter("id", "=", 2001L).toArray());
        // Currency reads as 901, org as "Org A" + "A", and the number as INVOR followed by the id
        // 2001.
        assertEquals("U1 901 Org AA INVOR2001", String.join(" ", row.getString("uniquecode"), row.getString("currency"),
                row.getString("org"), row.getString("number")));
        assertEquals("BKR", ReportUtil.getNumberPrefixByType("evp_bkrs"));
    }

    @Test
    void columnsInGroupsOfMoreThanOneField() {
        List<AbstractReportColumn> columns = new ArrayList<>();
        // Fields are gathered in groups only where a group holds more than one field (Base and
        // Sum), and single fields stay plain columns.
        ReportUtil.createColumnFromConfig("evp_invordreceiver", columns, true);
        assertEquals("[grpcontainer1 Base[uniquecode, dateofissue], grpcontainer2 Sum[totalamountexcludingtax,"
                + " totaltaxamount], isredinvoice, currency, org]", text(columns));
        // Lookups go from the stored text or code to the enum constant, so "9" gives ADD.
        assertEquals(DisplayProp.NUMBERANDNAME, DisplayProp.getDisplayProp("numberandname"));
        assertEquals(DataFromType.ADD, DataFromType.fromValue("9"));
    }

    /**
     * Writes a group as its key and caption followed by its children, recursing through nested
     * groups.
     */
    private static String text(List<AbstractReportColumn> columns) {
        List<String> texts = new ArrayList<>();
        for (AbstractReportColumn column : columns) {
            texts.add(column instanceof ReportColumnGroup ? column.getFieldKey() + " " + column.getCaption() + text(((ReportColumnGroup) column).getChildren())
                    : column.getFieldKey());
        }
        return texts.toString();
    }
}
