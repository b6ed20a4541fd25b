package kd.fi.evp.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads values out of parameter maps.
 */
public class MapUtil {

    public static String getStr(Map<String, Object> map, String key) {
        return getStr(map, key, null);
    }

    /**
     * The value as a string, or the default when the map or the value is missing.
     */
    public static String getStr(Map<String, Object> map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        // Any non-null value goes through toString, so a Long id reads as its digits.
        return value == null ? defaultValue : value.toString();
    }

    /**
     * A map sized for the given number of entries.
     */
    public static <K, V> Map<K, V> newHashMap(int expectedSize) {
        // This leaves room under HashMap's 0.75 load factor. For 12 entries it asks for 17
        // buckets, so filling the map never resizes it.
        return new HashMap<>(expectedSize * 4 / 3 + 1);
    }
}
