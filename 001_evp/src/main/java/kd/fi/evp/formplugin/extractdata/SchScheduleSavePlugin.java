/*
 * Stops a schedule from being saved when its number is blank or is exactly one of two bare suffix
 * strings, or when its name is blank. In each case it shows an error notification and cancels the
 * Save operation.
 */
package kd.fi.evp.formplugin.extractdata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.Save;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class SchScheduleSavePlugin extends AbstractFormPlugin {
    /**
     * The check uses contains, which compares the whole number, so "ABC_SKDP" passes and only a
     * number equal to "_SKDP" or "_SKDP_S" is rejected.
     */
    private static final List<String> NUMBER_SUFFIX_LIST = new ArrayList<>(2);
    static {
        NUMBER_SUFFIX_LIST.add("_SKDP_S");
        NUMBER_SUFFIX_LIST.add("_SKDP");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Object source = args.getSource();
        // Only the Save operation is validated; every other operation on the form passes through
        // unchanged.
        if (source instanceof Save) {
            DynamicObject schedule = this.getModel().getDataEntity();
            String number = schedule.getString("number");
            // The number check returns early, so when both the number and the name are invalid,
            // only the number message is shown.
            if(StringUtils.isBlank(number) || NUMBER_SUFFIX_LIST.contains(number)){
                this.getView().showErrorNotification(ResManager.loadKDString("请按要求填写“计划编码”。", "SchScheduleSavePlugin_0", "fi-evp-formplugin"));
                args.setCancel(true);
                return;
            }
            String name = schedule.getString("name");
            if(StringUtils.isBlank(name)){
                this.getView().showErrorNotification(ResManager.loadKDString("请按要求填写“计划名称”。", "SchScheduleSavePlugin_1", "fi-evp-formplugin"));
                args.setCancel(true);
            }

        }
    }

}
