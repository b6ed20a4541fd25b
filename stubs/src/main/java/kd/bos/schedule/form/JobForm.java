// Stand-in for the host platform: starts a job from a form; when it ends the form's close callback gets {"taskinfo": ...}.
package kd.bos.schedule.form;

import kd.bos.form.IFormView;
import kd.bos.stub.Forms;
import kd.bos.stub.View;

public class JobForm {
    public static void dispatch(JobFormInfo jobFormInfo, IFormView view) {
        Forms.dispatch(jobFormInfo, (View) view);
    }
}
