/*
 * Runs the home page's org, period type and period selectors and asks the card grid to reload when
 * the org or period changes. An OrgBookFillService, bound to those three fields, registers the
 * selection listeners, fills default values before binding and handles period-type changes. The
 * card plugins read the chosen org and period back from this view's model, since it is their
 * parent view. setView must run before registerListener and beforeBindData, because both
 * dereference fillService.
 */
package kd.fi.evp.formplugin.home;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.portal.pluginnew.GridContainerPlugin;
import kd.fi.evp.formplugin.OrgBookFillService;

/**
 * 电子记账凭证中心首页动态表单插件
 */
public class EvpHomePlugin extends GridContainerPlugin implements TabSelectListener
{
    /**
     * These keys are the field names the cards pass to getHomePropVal, so renaming one here
     * changes what the cards read.
     */
    public static final String HOME_ORG = "org";

    public static final String HOME_PERIOD_TYPE = "periodtype";

    public static final String HOME_PERIOD = "period";

    private OrgBookFillService fillService;

    @Override
    public void setView(IFormView formView)
    {
        super.setView(formView);
        this.fillService = new OrgBookFillService(HOME_ORG, "", HOME_PERIOD_TYPE, HOME_PERIOD);
        this.fillService.init(formView);
    }

    @Override
    public void registerListener(EventObject e)
    {
        super.registerListener(e);
        fillService.registerOrgSelectListener();
        fillService.registerPeriodSelectListener();
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {

    }

    @Override
    public void beforeBindData(EventObject e)
    {
        super.beforeBindData(e);
        fillService.setDefaultVal();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e)
    {
        super.propertyChanged(e);

        String key = e.getProperty().getName();
        if(HOME_ORG.equals(key)) {
            // When the new org is not null, dependent values are reset through setValByOrg and the
            // cards are refreshed. When the org is cleared, the previous value is written back
            // instead, and no refresh happens.
            Object newValue = e.getChangeSet()[0].getNewValue();
            if(newValue != null) {
                DynamicObject org = (DynamicObject) newValue;
                this.fillService.setValByOrg(org.getLong("id"));
                refreshView();
            } else {
                this.getModel().setValue(HOME_ORG, e.getChangeSet()[0].getOldValue());
            }
        }
        else if(HOME_PERIOD_TYPE.equals(key)) {
            Object newValue = e.getChangeSet()[0].getNewValue();
            // A period type change is handed only to fillService; no refresh is triggered directly
            // here.
            this.fillService.propertyChanged(key, newValue);
        }
        else if(HOME_PERIOD.equals(key)) {
            refreshView();
        }
    }

    /**
     * Calls the trigger method of the gridcontainerap control on the client with an empty argument
     * map. The cards read the current org and period from this view themselves, so nothing else is
     * passed.
     */
    private void refreshView() {
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, Object> dataMap = new HashMap<>();
        proxy.invokeControlMethod("gridcontainerap", "trigger", new Object[] { dataMap});
    }
}
