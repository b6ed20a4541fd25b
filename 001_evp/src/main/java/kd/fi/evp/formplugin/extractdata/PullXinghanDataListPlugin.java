/*
 * Adds a "pulldata" toolbar action to a list that opens the evp_pulldata dialog, turns the
 * confirmed parameters into a background job and reloads the list when the job ends. The click
 * checks the pull permission, then passes the list's org filter values, the entity id and a filter
 * type: "date" for the EntryName.BANK_RS entity and "period" for every other entity.
 * closedCallBack tells the two returns apart by action id: "paramselect" hands the dialog's map to
 * ExtractDataService.generateTask and dispatches the job, and "taskcloseback" reads the task info.
 * afterBindData hides the button when the pulldata system setting is "C".
 */
package kd.fi.evp.formplugin.extractdata;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.evp.business.task.extractdata.ExtractDataService;
import kd.fi.evp.common.constant.EntryName;
import kd.fi.evp.common.constant.PermissionItem;
import kd.fi.evp.common.util.SysConfigUtil;

/**
 * 列表插件：星瀚拉取数据插件
 *
 */
public class PullXinghanDataListPlugin extends AbstractListPlugin
{

	public void registerListener(EventObject e)
	{
		super.registerListener(e);
		// 添加事件监听
		this.addItemClickListeners("pulldata");
	}
	
	public void itemClick(ItemClickEvent evt)
	{
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
		if ("pulldata".equals(itemKey))
		{
			String appId = this.getView().getFormShowParameter().getAppId();
			ListView listView = (ListView) this.getView();
			String entityTypeId = listView.getEntityTypeId();
			boolean hasPerm = PermissionServiceHelper.checkPermission(
																		RequestContext.get().getCurrUserId(),
																		appId, 
																		entityTypeId, PermissionItem.PULLDATA);
			if (!hasPerm)
			{
				return;
			}
			ListView view = (ListView) this.getView();
			String entityId = view.getEntityTypeId();
			ControlFilters controlFilters = view.getControlFilters();
			// Org ids come from the list's current org filter, and this value can be null; the
			// dialog filters them again by permission.
			List<Object> orgPks = controlFilters.getFilter("org.id");
			FormShowParameter showParam = new FormShowParameter();
			showParam.setFormId("evp_pulldata");
			OpenStyle openStyle = showParam.getOpenStyle();
			openStyle.setShowType(ShowType.Modal);
			showParam.setCustomParam("orgIds", orgPks);
			showParam.setCustomParam("evpBillType", entityId);
			showParam.setCustomParam("filterType", EntryName.BANK_RS.equals(entityId) ? "date" : "period");
			// The "paramselect" action id is what routes the dialog's return to the job-creation
			// branch in closedCallBack.
			showParam.setCloseCallBack(new CloseCallBack(this, "paramselect"));
			this.getView().showForm(showParam);
		}
	}
	
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		Object pulldata = SysConfigUtil.getString(SysConfigUtil.PULLDATA);
		// 系统参数pulldata为C时，不显示拉取按钮
		if ("C".equals(pulldata)) {
			this.getView().setVisible(false, "pulldata");
		}
	}
	
    @Override
    public void closedCallBack(ClosedCallBackEvent evt)
    {
        super.closedCallBack(evt);
        Object returnData = evt.getReturnData();
        // Closing the dialog or the job form without returning data leaves the list untouched.
        if (returnData == null)
        {
            return;
        }
        
        if ("paramselect".equals(evt.getActionId()))
        {
            Map<String, Object> customParams = (Map<String, Object>) returnData;
            JobFormInfo jobForm = ExtractDataService.generateTask(
                                                                    customParams,
                                                                    new CloseCallBack(
                                                                        this, "taskcloseback"));
            JobForm.dispatch(jobForm, this.getView());
            
        }
        else if ("taskcloseback".equals(evt.getActionId()))
        {
            Map<String, Object> result = (Map<String, Object>) returnData;
            // 任务已创建 ，要去任务信息，然后刷新列表
            if (result.containsKey("taskinfo"))
            {
                // The task info arrives as a JSON string. A blank string, or a task that has not
                // yet ended, skips the reload.
                String taskInfoStr = (String) result.get("taskinfo");
                
                if (StringUtils.isNotBlank(taskInfoStr)) {
                	TaskInfo taskInfo = SerializationUtils.fromJsonString(taskInfoStr, TaskInfo.class);
                	// 任务结束后刷新列表
                	if (taskInfo.isTaskEnd())
                	{
                		this.reload();
                	}
                }
                
            }
            
        }
    }
	
	


}
