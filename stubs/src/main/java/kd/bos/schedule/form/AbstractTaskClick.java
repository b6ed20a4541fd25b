// Stand-in for the host platform: the base of the plug-in that handles a click on a background task in the task list.
package kd.bos.schedule.form;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.schedule.form.event.ItemClickEventArgs;
import kd.bos.stub.Forms;
import kd.bos.stub.View;

public abstract class AbstractTaskClick {
    private Forms.Task task;

    /** Runtime: the clicked task. */
    public void bind(Forms.Task task) {
        this.task = task;
    }

    public void click(ClickEventArgs e) {
    }

    public void itemClick(ItemClickEventArgs e) {
    }

    public TaskInfo queryTask() {
        return task.taskInfo;
    }

    public String getTaskId() {
        return task.id;
    }

    public JobFormInfo getJobFormInfo() {
        return task.info;
    }

    /** The view that started the task; null when it has closed. */
    public IFormView getParentView() {
        return task.view.isClosed() ? null : task.view;
    }

    /** The host's main page (the console's current view). */
    public IFormView getMainView() {
        return Forms.current() != null ? Forms.current() : task.view;
    }

    public boolean isExistProgressForm() {
        String pageId = task.progressPageId;
        if (pageId == null) {
            return false;
        }
        for (View view : Forms.views()) {
            if (pageId.equals(view.getPageId())) {
                return true;
            }
        }
        return false;
    }

    public void setProgressPageId(String pageId) {
        task.progressPageId = pageId;
    }
}
