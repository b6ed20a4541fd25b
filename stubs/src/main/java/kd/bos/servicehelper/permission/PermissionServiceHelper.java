// Stand-in for the host platform: permissions, computed from the rows of stub_superuser and stub_perm.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * A super user has every permission in every org. Any other user has a permission item of an
 * entity in an org when a stub_perm row names the user, and names that org, entity and item or
 * leaves them empty (empty org: every org; empty entity or item: every one). The app is not
 * distinguished.
 */
public class PermissionServiceHelper {

    public static boolean isSuperUser(long userId) {
        return !QueryServiceHelper.query("stub_superuser", "id",
                new QFilter[] { new QFilter("user", "=", userId) }).isEmpty();
    }

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return isSuperUser(userId) || !rows(userId, entityNum, permItemId).isEmpty();
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        if (isSuperUser(userId)) {
            return new HasPermOrgResult(true, allOrgs());
        }
        Set<Long> orgs = new LinkedHashSet<>();
        for (DynamicObject row : rows(userId, entityNum, permItemId)) {
            long org = row.getLong("org");
            if (org == 0L) {
                return new HasPermOrgResult(true, allOrgs());
            }
            orgs.add(org);
        }
        return new HasPermOrgResult(false, new ArrayList<>(orgs));
    }

    /** As the five-argument form; the list holds the org ids in either case, so the flag changes nothing here. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
            String permItemId, boolean withAllOrgs) {
        return getAllPermOrgs(userId, orgViewType, appId, entityNum, permItemId);
    }

    private static List<DynamicObject> rows(long userId, String entityNum, String permItemId) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("stub_perm", "org,entity,permitem",
                new QFilter[] { new QFilter("user", "=", userId) }, "org")) {
            if (matches(row.getString("entity"), entityNum) && matches(row.getString("permitem"), permItemId)) {
                result.add(row);
            }
        }
        return result;
    }

    private static boolean matches(String rowValue, String wanted) {
        return rowValue == null || rowValue.trim().isEmpty() || rowValue.trim().equals(wanted);
    }

    private static List<Long> allOrgs() {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject org : QueryServiceHelper.query("bos_org", "id", (QFilter[]) null, "id")) {
            ids.add(org.getLong("id"));
        }
        return ids;
    }
}
