// Stand-in for the host platform: org services over bos_org.
package kd.bos.servicehelper.org;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    /** The root of the org tree: here the org with the smallest id (0 when there is no org). */
    public static long getRootOrgId() {
        DynamicObjectCollection orgs = QueryServiceHelper.query("bos_org", "id", (QFilter[]) null, "id", 1);
        return orgs.isEmpty() ? 0L : orgs.get(0).getLong("id");
    }
}
