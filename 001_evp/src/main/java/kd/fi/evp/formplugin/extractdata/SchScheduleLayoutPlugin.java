/*
 * Customizes a schedule form: it removes the "mi" and "def" entries from the repeat-mode combo,
 * locks number and name, and hides btnexecute. The combo is pruned both before existing data is
 * bound and when new data is created, so the two options are missing on both paths.
 */
package kd.fi.evp.formplugin.extractdata;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 *	  表单插件：定时任务修改控制
 *
 */
public class SchScheduleLayoutPlugin extends AbstractFormPlugin
{
	
    public void initialize()
    {
    	super.initialize();
    }
    
	@Override
    public void beforeBindData(EventObject e)
    {
    	super.beforeBindData(e);
    	setComboEditNoMi();
    }
    
    @Override
    public void afterBindData(EventObject e)
    {
    	super.afterBindData(e);
    	this.getView().setEnable(false, "number");
    	this.getView().setEnable(false, "name");
    	this.getView().setVisible(false, "btnexecute");
    }
    
    @Override
    public void createNewData(BizDataEventArgs e)
    {
    	super.createNewData(e);
    	setComboEditNoMi();
    }
    
    private void setComboEditNoMi() {
    	// Removes the entries from the property's own combo item list, which also changes the
    	// items used to rebuild the control below.
    	ComboProp comboProp = (ComboProp) this.getModel().getService(IDataModel.class).getProperty("repeatmode");
    	List<ValueMapItem> comboItems = comboProp.getComboItems();
    	Iterator<ValueMapItem> iterator = comboItems.iterator();
        while (iterator.hasNext()){
        	ValueMapItem next = iterator.next();
        	if("mi".equals(next.getValue()) || "def".equals(next.getValue())) {
        		iterator.remove();
        	}
        }
        
        // Rebuilds the control's items from what remains, copying value and image key and using
        // each item's name as its caption.
        List<ComboItem> combos = comboItems.stream().map(item -> {
			ComboItem combo = new ComboItem();
			combo.setValue(item.getValue());
			combo.setImageKey(item.getImageKey());
			combo.setCaption(item.getName());
			return combo;
		}).collect(Collectors.toList());
		ComboEdit comboEdit = this.getView().getControl("repeatmode");
		comboEdit.setComboItems(combos);
    }
	
}
