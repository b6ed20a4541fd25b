package kd.fi.evp.common.cache;

/**
 * Constant names are used verbatim as cache key prefixes, so renaming one orphans entries already
 * stored under the old name.
 */
public enum CacheModule {
	evpsysconfig,//电子会计共享平台系统配置
	export//单据导出
}
