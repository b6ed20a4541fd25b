package kd.fi.evp.business.task.extractdata;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.form.CloseCallBack;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.form.JobFormInfo;

/**
 * Builds the background job that pulls the ledger's data into the pool.
 */
public class ExtractDataService {

    /**
     * The scheduler loads the task by this name. The test's plan runs spell out the same string,
     * so a rename has to change both.
     */
    private static final String TASK_CLASS = "kd.fi.evp.business.task.ExtractDataFormTask";

    private static final String CLICK_CLASS = "kd.fi.evp.formplugin.extractdata.FormTaskClick";

    /**
     * The job form info of the extraction task with the pull dialog's params; its end returns to
     * the given callback.
     */
    public static JobFormInfo generateTask(Map<String, Object> params, CloseCallBack closeCallBack) {
        RequestContext rc = RequestContext.get();
        JobInfo job = new JobInfo();
        // Every call gets a new id, so two pulls started from the dialog run as separate jobs.
        job.setId(Uuid16.create().toString());
        job.setJobType(JobType.BIZ);
        job.setName(ResManager.loadKDString("抽取数据", "ExtractDataService_0", "fi-evp-common"));
        job.setAppId("evp");
        job.setTaskClassname(TASK_CLASS);
        job.setParams(params);
        // The job runs as the user who opened the dialog, in that user's language, and not as a
        // system user.
        job.setRunByUserId(rc.getCurrUserId());
        job.setRunByLang(rc.getLang());
        JobFormInfo jobFormInfo = new JobFormInfo(job);
        jobFormInfo.setCaption(job.getName());
        jobFormInfo.setClickClassName(CLICK_CLASS);
        jobFormInfo.setCloseCallBack(closeCallBack);
        return jobFormInfo;
    }
}
