/*
 * Drives the extraction plan form, its schedule form and the plan list through ConsoleSession
 * command scripts over the data in pull.sql, then checks the printed transcript and SQL results.
 * Each test rebuilds that data and acts as user 2. The tests cover saving a new plan, filling its
 * schedule and running it; running a plan as its executor; one plan failing while another runs;
 * the schedule form's checks; and the list's run, enable, disable, link and delete actions.
 */
package kd.fi.evp.formplugin.extractdata;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.stub.Db;
import kd.bos.stub.Forms;
import kd.fi.evp.ConsoleSession;

/** Job 12: extraction plans (EvpScheduleEdit, EvpScheduleList) with the host's schedule form and its added plug-ins. */
class EvpScheduleTest {

    private static final String DESC = "0123456789".repeat(16);

    @BeforeEach
    void data() {
        // Reloads pull.sql before every test, so rows written by one test never reach the next.
        ConsoleSession.start("pull.sql");
        // User 2 is the one who clicks; executor 1 is set in the scripts, so results stamped with
        // 1 show whose identity a run used.
        RequestContext.get().setCurrUserId(2L);
    }

    @Test
    void newPlanGetsItsScheduleSyncsItOnSaveAndRuns() {
        // The script saves several times with fields missing or clashing to collect the validation
        // tips, then sets the unused number P3. It opens the schedule through the plan button,
        // fills repeat mode, end time and the 160-character description, saves once more, and
        // finally sets executor 1 and saves.
        String t = ConsoleSession.exec("open evp_schedule status=addnew", "op save", "set number P1", "set name 月度凭证",
                "set range 1", "set periodrange 202401-202402", "op save", "set number P3", "click plan", "set repeatmode m",
                "set endtime 2024-12-31", "set txtdesc " + DESC, "op save", "show", "set executor 1", "op save",
                "sql SELECT s.fname, j.fname, j.ftaskclassnameid, j.frunbyuserid, j.fparams FROM t_sch_schedule s"
                        + " JOIN t_sch_job j ON j.fid = s.fjobid WHERE s.fnumber LIKE 'evp_autocreate%'");
        assertTrue(t.contains("propertyChanged orgs = [101(甲公司)]\n[evp_schedule] propertyChanged booktype = 201(主账簿)"), t);
        assertTrue(t.contains("tip: 请先填写对账单月份范围。") && t.contains("tip: 编码已存在，请修改。"), t);
        // Captures the new plan id from the job parameters printed when the schedule is filled;
        // group(1) is reused below to select the plan in the list.
        Matcher id = Pattern.compile("\\{\"intellSchemaidList\":\\[\\{\"Id\":(\\d+)}]}, taskclassname="
                + "kd.fi.evp.business.task.ExtractDataFormTask, taskdefineid=3M7CVXQRXT9F").matcher(t);
        assertTrue(id.find(), t);
        assertTrue(t.contains("plan = " + DESC.substring(0, 150) + "...\n") && t.contains("endtime = 2024-12-31\n")
                && t.contains("operation save: success, ids [" + id.group(1) + "]"), t);
        // The job row must carry numbers, not ids (BT1, PT1, O1 and the period range as typed),
        // and run-by user 1 from the executor. These are the keys that the task's plan branch
        // reads.
        assertTrue(t.contains("月度凭证 | 月度凭证 | 3M7CVXQRXT9F | 1 | {\"booktypenumber\":\"BT1\",\"period\":\"202401-202402\","
                + "\"orgs\":\"O1\",\"periodtypenumber\":\"PT1\"}"), t);
        // the params the plan writes are the ones the task reads
        t = ConsoleSession.exec("open evp_schedule", "select " + id.group(1), "op enable", "item execplan", "wait",
                "sql SELECT fbillid, fperiodid FROM t_evp_voucher ORDER BY fbillid");
        // Periods 401 and 402 come from the range 202401-202402, giving one voucher each: 801 and
        // 802.
        assertTrue(t.contains("成功，方案已经开始执行") && t.contains("801 | 401\n802 | 402\n(2 row(s))"), t);
    }

    @Test
    void planRunsAsItsExecutorNotTheUserWhoClicked() {
        // Sets executor 1 on plan 1201, then runs it from the list as user 2. Both the vouchers'
        // creator and the log's operator must come out as 1.
        String t = ConsoleSession.exec("open evp_schedule pk=1201", "set executor 1", "op save", "close",
                "open evp_schedule", "select 1201", "item execplan", "wait",
                "sql SELECT DISTINCT fcreatorid FROM t_evp_voucher", "sql SELECT fopuserid FROM t_evp_pulldata_log");
        assertTrue(t.contains("fcreatorid\n1\n(1 row(s))") && t.contains("fopuserid\n1\n(1 row(s))"), t);
    }

    @Test
    void aPlanWhoseScheduleIsGoneFailsAndTheOthersRun() throws Exception {
        // Plain SQL enables plan 1202 and points it at a schedule id that has no row, without
        // going through the form's own checks.
        Db.conn().createStatement().execute("UPDATE t_evp_schedule SET fenable = '1', fplanid = 'GONE' WHERE fid = 1202");
        String t = ConsoleSession.exec("open evp_schedule", "select 1202 1201", "item execplan", "wait",
                "sql SELECT fbillid FROM t_evp_voucher ORDER BY fbillid");
        // P2 is reported with the missing-schedule message, while 1201 still succeeds and produces
        // all three vouchers.
        assertTrue(t.contains("ids [1201]; P2：抽数依赖的调度计划已被删除，请重新设置调度计划。") && t.contains("801\n802\n803\n(3 row(s))"), t);
    }

    @Test
    void scheduleSaveRefusesABareNumberOrNoNameAndAnUnsavedPlanDropsItsSchedule() {
        String t = ConsoleSession.exec("open evp_schedule pk=1202", "click plan", "op save");
        // Writes the number straight into the model of the form that is current, which is the
        // schedule opened by the plan button.
        Forms.current().getModel().setValue("number", "P2_SKDP");
        // A new plan with range 2 opens a schedule and is then closed without saving. The schedule
        // count must stay at 2, so no schedule is left behind for that plan.
        t += ConsoleSession.exec("op save", "close", "close", "open evp_schedule status=addnew", "set range 2",
                "click plan", "op save", "close", "sql SELECT count(*) FROM t_sch_schedule");
        assertTrue(t.contains("open sch_schedule \"调度计划\" as bill EDIT") && t.contains("error: 请按要求填写“计划编码”。")
                && t.contains("error: 请按要求填写“计划名称”。"), t);
        assertTrue(t.contains("propertyChanged planid = ") && t.contains("count(*)\n2\n"), t);
    }

    @Test
    void listRunsEnabledPlansSwitchesSchedulesAndDeletesPlans() {
        // Runs both plans (1202 is disabled), toggles 1202's schedule S2 through enable and
        // disable, opens 1202 through the number link, and then deletes both plans.
        String t = ConsoleSession.exec("open evp_schedule", "select 1201 1202", "item execplan", "wait",
                "sql SELECT fbillid FROM t_evp_voucher ORDER BY fbillid", "sql SELECT count(*) FROM t_evp_bkrs", "select 1202",
                "op enable", "sql SELECT fstatus FROM t_sch_schedule WHERE fid = 'S2'", "op disable",
                "sql SELECT fstatus FROM t_sch_schedule WHERE fid = 'S2'", "link number", "close", "select 1201 1202",
                "item tbldel", "confirm Yes", "sql SELECT (SELECT count(*) FROM t_evp_schedule), fid, fjobid FROM t_sch_schedule");
        assertTrue(t.contains("P2： 执行方案失败，数据为禁用状态。") && t.contains("801\n802\n803\n(3 row(s))")
                && t.contains("count(*)\n0\n"), t);
        assertTrue(t.contains("fstatus\n1\n") && t.contains("fstatus\n0\n"), t);
        assertTrue(t.contains("open evp_schedule \"抽数计划\" as bill VIEW"), t);
        // Only disabled P2 survives the delete, along with its schedule S2 and job J2.
        assertTrue(t.contains("P2：数据已经禁用，不能被删除。") && t.contains("1 | S2 | J2\n(1 row(s))"), t);
    }
}
