/*
 * Tests the electronic voucher type edit form: choosing metadata fields into new entry rows and
 * saving them, deleting rows while keeping preset ones, and the tips given for an empty choice or
 * a blank number. Each test starts from vouchertype.sql and opens record 9000001 or 8001.
 */
package kd.fi.evp.formplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.fi.evp.ConsoleSession;

class EleVoucherTypeEditTest {

    @BeforeEach
    void start() {
        ConsoleSession.start("vouchertype.sql");
    }

    @Test
    void chosenFieldsFillANewRowAndAreSaved() {
        String out = ConsoleSession.exec("open evp_elevouchertype pk=9000001", "item newentry",
                "click fieldname", "show entryentity");
        // Header and entry properties with their type codes, display property and group caption;
        // no long or entry properties.
        assertTrue(out.contains("number=billno, name=单据编号, type=1, showtype=null, groupname=基本信息"));
        assertTrue(out.contains("number=org, name=组织, type=3, showtype=2, groupname=基本信息"));
        assertTrue(out.contains("number=isintopool, name=是否入池, type=4, showtype=null, groupname=入池信息"));
        assertTrue(out.contains("number=bookdate, name=记账日期, type=5"));
        assertTrue(out.contains("number=bookedamount, name=记账金额, type=2, showtype=null, groupname=分录"));
        assertFalse(out.contains("number=directbillid") || out.contains("number=entryentity"));

        // Chooser rows 3 and 45 become org and bookedamount. After the group names are synced and
        // the record saved, the query must show the two earlier rows unchanged and the two new
        // ones at seq 3 and 4. The new rows have both visibility flags at 1, and only row 1 is
        // marked preset.
        out = ConsoleSession.exec("select entryentity 3 45", "click btnok", "item syncgrpname", "op save",
                "sql SELECT fseq, ffieldnumber, ffieldtype, fdisplayprop, fgroupname, fisvisibleorigin, fisvisibleevp,"
                        + " fissyspreset FROM t_evp_elevouchertype_entry WHERE fid = 9000001 ORDER BY fseq");
        assertTrue(out.contains("combo displayprop item 4 visible true"));
        assertTrue(out.contains("1 | voucherno | 1 | null | 关联信息 | 0 | 0 | 1\n"
                + "2 | vdescription | 1 | null | 凭证信息 | 0 | 0 | 0\n"
                + "3 | org | 3 | 2 | 基本信息 | 1 | 1 | 0\n"
                + "4 | bookedamount | 2 | null | 分录 | 1 | 1 | 0\n(4 row(s))"), out);
    }

    @Test
    void deleteKeepsPresetRowsWithATip() {
        // Rows 0 and 1 are both selected. Preset row 801 stays and a tip is shown, while row 803
        // is removed, so one row is left.
        String out = ConsoleSession.exec("open evp_elevouchertype pk=9000001", "select fieldentity 0 1",
                "item deleteentry", "show fieldentity");
        assertTrue(out.contains("tip: 预置数据不能被删除。"));
        assertTrue(out.contains("1 row(s)") && out.contains("id=801"));
        assertFalse(out.contains("id=803"));
    }

    @Test
    void okWithNothingChosenKeepsTheCurrentRow() {
        String out = ConsoleSession.exec("open evp_elevouchertype pk=9000001", "row fieldentity 1", "click fieldname",
                "click btnok", "show fieldentity");
        // Confirming with nothing chosen calls back with an empty list, and the grid must still
        // hold two rows, with id 803 at index 1.
        assertTrue(out.contains("closedCallBack field_choose_close_call_back with []") && out.contains("fieldentity: 2 row(s)")
                && out.contains("1: id=803"), out);
    }

    @Test
    void blankNumberTips() {
        // Record 8001 has a blank number, so clicking fieldname gives a tip that the number must
        // be the metadata identifier, and the chooser form is never opened.
        String out = ConsoleSession.exec("open evp_elevouchertype pk=8001", "click fieldname");
        assertTrue(out.contains("tip: 编码不能为空，编码需要要是元数据的标识。"));
        assertFalse(out.contains("evp_elevoucher_choose"));
    }
}
