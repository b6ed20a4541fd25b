// Stand-in for the host platform: the values of a report's filter form and its filter grid rows.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.control.FilterGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Meta;
import kd.bos.stub.SqlConvert;

/**
 * Reads report filter values from the form model and joins an entity's filter-grid rows into one
 * QFilter with and.
 */
public class FilterInfo {
    private final IDataModel model;
    private final List<FilterGrid> filterGrids;

    public FilterInfo(IDataModel model, List<FilterGrid> filterGrids) {
        this.model = model;
        this.filterGrids = filterGrids;
    }

    public Object getValue(String key) {
        Object value = model.getValue(key);
        return value instanceof DynamicObjectCollection ? getDynamicObjectCollection(key) : value;
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) model.getValue(key);
    }

    public Date getDate(String key) {
        return SqlConvert.toDate(model.getValue(key));
    }

    /** A multi-select field's chosen objects (null when none are chosen). */
    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object value = model.getValue(key);
        if (!(value instanceof DynamicObjectCollection) || ((DynamicObjectCollection) value).isEmpty()) {
            return null;
        }
        if (!(model.getProperty(key) instanceof MulBasedataProp)) {
            return (DynamicObjectCollection) value;
        }
        // For a multi-basedata field, each row's fbasedataid, skipping empty ones, goes into a
        // collection of the referenced entity.
        List<DynamicObject> objects = new ArrayList<>();
        for (DynamicObject row : (DynamicObjectCollection) value) {
            if (row.getDynamicObject("fbasedataid") != null) {
                objects.add(row.getDynamicObject("fbasedataid"));
            }
        }
        String ref = ((MulBasedataProp) model.getProperty(key)).getBaseEntityId();
        return new DynamicObjectCollection(Meta.entity(ref), null, objects);
    }

    /** The filter grid rows entered for that entity, as one filter (null when none). */
    public QFilter getCommFilter(String entityNumber) {
        QFilter result = null;
        for (FilterGrid grid : filterGrids) {
            if (!entityNumber.equals(grid.getEntityNumber())) {
                continue;
            }
            for (SimpleFilterRow row : grid.getFilterGridState().getFilterCondition().getFilterRow()) {
                QFilter filter = new QFilter(row.getFieldName(), row.getCompareType(), row.getValue());
                result = result == null ? filter : result.and(filter);
            }
        }
        return result;
    }
}
