/*
 * Handles clicks on a running background task in the scheduler's task list. An ended task is
 * cleared with a message, and a task whose launching page is closed only gets a message. Otherwise
 * the custom sch_taskprogress modal is opened on that page, but not when one is already open for
 * this task. The serialized job form info, app id and task id are passed to it as custom params.
 */
package kd.fi.evp.formplugin.extractdata;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.schedule.form.event.ItemClickEventArgs;
import kd.bos.util.StringUtils;

public class FormTaskClick extends AbstractTaskClick {
    @Override
    public void click(ClickEventArgs e) {
        super.click(e);

        // 任务是否已经结束
        TaskInfo taskInfo = queryTask();
        // 启动进度查看的父页面视图
        IFormView parentView = getParentView();
        // The end check comes first, so a finished task is cleared even when its launching page is
        // also gone.
        if (taskInfo.isTaskEnd()) {
            e.setClearTask(true);
            this.getMainView().showMessage(ResManager.loadKDString("任务已经结束，可以在此处打开结果查看界面",
                    "FormTaskClick_1", "fi-fea-formplugin", new Object[0]));
        } else if (parentView == null) {
            this.getMainView().showMessage(ResManager.loadKDString("启动任务的页面已经关闭，不能再打开进度界面",
                    "FormTaskClick_2", "fi-fea-formplugin", new Object[0]));
        } else {
            showProgressForm(parentView);
        }
    }

    @Override
    public void itemClick(ItemClickEventArgs e) {
        super.itemClick(e);
    }

    /**
     * 打开进度查看界面。
     *
     * @param view 启动任务的父页面
     */
    private void showProgressForm(IFormView view) {
        // 当前任务进度查看页面已经存在，则不需要重复打开进度查看页面
        if (isExistProgressForm()) {
            return;
        }
        // 打开定制的进度查看页面，模态方式打开
        FormShowParameter showParameter = new FormShowParameter();
        // 定制的进度查看页面的标识
        showParameter.setFormId("sch_taskprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // Without a caption in the job form info, the progress form keeps its default title.
        if (!StringUtils.isBlank(getJobFormInfo().getCaption())) {
            // 进度查看页面标题的动态设置
            showParameter.setCaption(getJobFormInfo().getCaption());
        }
        // 任务所属应用的AppId
        showParameter.getCustomParams().put("ServiceAppId",
                getJobFormInfo().getJobInfo().getAppId());
        // 通过页面参数把任务定义、客户端及界面信息序列化传递给定制的进度界面插件
        String jobInfoStr = SerializationUtils.toJsonString(getJobFormInfo());
        // The progress form's plugin rebuilds the job definition, client and page info from this
        // JSON.
        showParameter.getCustomParams().put("sch_clientjobinfo", jobInfoStr);
        // 进度服务核心框架中任务正在执行的记录 id
        showParameter.getCustomParams().put("sch_taskid", getTaskId());
        // 回调插件
        showParameter.setCloseCallBack(getJobFormInfo().getCloseCallBack());
        view.showForm(showParameter);

        // 将当前任务的进度查看界面关联到父页面的action上
        getMainView().sendFormAction(view);
        setProgressPageId(showParameter.getPageId());
    }
}
