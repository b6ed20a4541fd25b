// Stand-in for the host platform: reads form metadata (from the form JSON files).
package kd.bos.metadata.dao;

import kd.bos.metadata.form.FormMetadata;
import kd.bos.stub.FormMeta;

public class MetadataDao {
    /** The id of the form with that number; for an entity number, the form bound to that entity. */
    public static String getIdByNumber(String number, MetaCategory category) {
        FormMeta meta = FormMeta.ofEntity(number);
        return meta == null ? null : meta.getId();
    }

    public static FormMetadata readRuntimeMeta(String id, MetaCategory category) {
        FormMeta meta = FormMeta.get(id);
        return meta == null ? null : new FormMetadata(meta);
    }
}
