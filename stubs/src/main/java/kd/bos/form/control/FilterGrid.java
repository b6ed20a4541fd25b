// Stand-in for the host platform: the filter grid of a report (columns offered, printed when sent; rows entered).
package kd.bos.form.control;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.filter.FilterCondition;

/**
 * Filter grid whose setFilterColumns only prints the field names; SetValue replaces the stored
 * condition.
 */
public class FilterGrid extends Control {
    private final FilterGridState state = new FilterGridState();
    private String entityNumber;

    public static class FilterGridState {
        private FilterCondition filterCondition = new FilterCondition();

        public FilterCondition getFilterCondition() {
            return filterCondition;
        }
    }

    public FilterGridState getFilterGridState() {
        return state;
    }

    public void setFilterColumns(List<Map<String, Object>> filterColumns) {
        view.print("filter columns " + key + ": " + filterColumns.stream().map(c -> c.get("fieldName")).collect(Collectors.toList()));
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void SetValue(FilterCondition condition) {
        state.filterCondition = condition;
    }
}
