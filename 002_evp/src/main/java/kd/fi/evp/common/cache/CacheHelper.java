/*
 * Creates a new DistributeCache on every call, bound to the given CacheModule.
 */
package kd.fi.evp.common.cache;

public class CacheHelper {
	private CacheHelper(){throw new IllegalStateException("Utility class");}
	public static DistributeCache getDistributeCache(CacheModule module) {
		return new DistributeCache(module);
	}
}
