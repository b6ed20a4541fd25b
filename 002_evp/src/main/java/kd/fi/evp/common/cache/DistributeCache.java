/*
 * Reads and writes string values in the evp application cache that all instances share, prefixing
 * each key with the module name and an underscore.
 */
package kd.fi.evp.common.cache;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;

/**
 * @description：分布式缓存
 */
public class DistributeCache {

    private static IAppCache cache = AppCache.get("evp");

    private CacheModule module;

    public DistributeCache(CacheModule module) {
        this.module = module;
    }

    public void put(String key, String content){
        // For module export and key abc, the stored key is export_abc, so the same key under
        // evpsysconfig stays separate.
        cache.put(module + "_" + key, content);
    }

    public String get(String key){
        return cache.get(module + "_" + key,String.class);
    }

    public void remove(String key){
        cache.remove(module + "_" + key);
    }
}
