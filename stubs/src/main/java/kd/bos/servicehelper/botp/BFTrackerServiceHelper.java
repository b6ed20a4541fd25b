// Stand-in for the host platform: bill links (business flow tracking), read from the rows of stub_billlink.
package kd.bos.servicehelper.botp;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BFTrackerServiceHelper {

    /** All bills upstream of the given bills (their sources, the sources' sources, ...), by entity. */
    public static Map<String, HashSet<Long>> findSourceBills(String entityNumber, Long[] billIds) {
        return walk(entityNumber, billIds, "target", "source");
    }

    /** All bills downstream of the given bills, by entity. */
    public static Map<String, HashSet<Long>> findTargetBills(String entityNumber, Long[] billIds) {
        return walk(entityNumber, billIds, "source", "target");
    }

    private static Map<String, HashSet<Long>> walk(String entityNumber, Long[] billIds, String from, String to) {
        Map<String, HashSet<Long>> found = new HashMap<>();
        Set<String> seen = new HashSet<>();
        Deque<Object[]> queue = new ArrayDeque<>();
        for (Long id : billIds) {
            if (id != null && seen.add(entityNumber + "#" + id)) {
                queue.add(new Object[] { entityNumber, id });
            }
        }
        while (!queue.isEmpty()) {
            Object[] bill = queue.poll();
            QFilter[] filters = { new QFilter(from + "entity", "=", bill[0]), new QFilter(from + "id", "=", bill[1]) };
            for (DynamicObject link : QueryServiceHelper.query("stub_billlink", to + "entity," + to + "id", filters)) {
                String entity = link.getString(to + "entity");
                long id = link.getLong(to + "id");
                if (seen.add(entity + "#" + id)) {
                    found.computeIfAbsent(entity, k -> new HashSet<>()).add(id);
                    queue.add(new Object[] { entity, id });
                }
            }
        }
        return found;
    }
}
