/*
 * List data provider that takes each page from the base provider and, when the rows have a
 * directbilltype field, replaces each non-blank entity number with that entity's display name.
 */
package kd.fi.evp.formplugin.base;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.mvc.list.ListDataProvider;

/**
 * 数据源自定义
 */
public class ChangeBillTypeDataProvider extends ListDataProvider{
    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        //从父类中获取列表数据
        DynamicObjectCollection rows = super.getData(start, limit);
        // An empty page is returned unchanged.
        if (rows.size()==0)
            return rows;
        DynamicObject any =rows.get(0);
        // Only the first row's type is checked, since the rows share one entity type.
        DataEntityPropertyCollection propertys = any.getDataEntityType().getProperties();
        //选择不存在的字段，直接返回
        if (!propertys.containsKey("directbilltype"))
            return rows;

        for (DynamicObject row
                :rows) {
            //判空,如果属性为空,直接进行下次循环
            String directbilltype = row.getString("directbilltype");
            if (StringUtils.isBlank(directbilltype)) {
                continue;
            }
            try {
                //获取对应的实体类类型
                MainEntityType srcEntityType = EntityMetadataCache.getDataEntityType(directbilltype);
                // If the lookup fails, the raw code stays in the row.
                row.set("directbilltype",srcEntityType.getDisplayName().toString());
            }catch (Exception ignored){

            }
        }
        return rows;
    }
}
