// Stand-in for the host platform: the callback id (and plug-in) of a confirm dialog.
package kd.bos.form;

public class ConfirmCallBackListener {
    private final String callBackId;
    private final String className;

    public ConfirmCallBackListener(String callBackId) {
        this.callBackId = callBackId;
        this.className = null;
    }

    public ConfirmCallBackListener(String callBackId, Object plugin) {
        this.callBackId = callBackId;
        this.className = plugin.getClass().getName();
    }

    public String getCallBackId() {
        return callBackId;
    }

    /** Class of the plug-in to call back; null means every plug-in of the form. */
    public String getClassName() {
        return className;
    }
}
