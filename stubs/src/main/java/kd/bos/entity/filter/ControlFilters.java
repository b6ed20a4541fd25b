// Stand-in for the host platform: the values chosen in a list's filter panel, by field.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ControlFilters {
    private final Map<String, List<Object>> filters = new LinkedHashMap<>();

    public List<Object> getFilter(String fieldName) {
        return filters.get(fieldName);
    }

    /** Runtime: sets (or, with null/empty, removes) a field's chosen values. */
    public void setFilter(String fieldName, List<Object> values) {
        if (values == null || values.isEmpty()) {
            filters.remove(fieldName);
        } else {
            filters.put(fieldName, new ArrayList<>(values));
        }
    }

    public Map<String, List<Object>> getFilters() {
        return filters;
    }
}
