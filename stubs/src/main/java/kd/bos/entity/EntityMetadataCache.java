// Stand-in for the host platform: entity metadata by number (fails for an unknown number, like the host).
package kd.bos.entity;

import kd.bos.exception.KDException;
import kd.bos.stub.Meta;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityNumber) {
        MainEntityType type = Meta.entity(entityNumber);
        if (type == null) {
            throw new KDException("Entity " + entityNumber + " does not exist.");
        }
        return type;
    }
}
