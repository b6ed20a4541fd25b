// Stand-in for the host platform: reads a list's rows (a query of the list's entity with its filters).
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListDataProvider {
    private String entityName;
    private String selectFields;
    private QFilter[] filters;
    private String orderBy;

    /** Runtime: what the list shows. */
    public void setQuery(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        this.entityName = entityName;
        this.selectFields = selectFields;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection all = QueryServiceHelper.query(entityName, selectFields, filters, orderBy);
        int end = (int) Math.min(all.size(), (long) start + limit);
        if (start <= 0 && end >= all.size()) {
            return all;
        }
        return new DynamicObjectCollection(all.getDynamicObjectType(), null, all.subList(Math.min(start, end), end));
    }
}
