package com.galletro.caf;

/** Internal constants used by the Component Abstraction Framework IDL implementation. 
 * <p>
 * @exclude
 */
public final class IDLConstants 
{
	/** Resource bundle for exception/log messages. */
	public static final String IDL_MESSAGEBUNDLE = "com.galletro.caf.idl.internal.IDLMessages";

	/** Cache constants */
	/** Cache manager (com.galletro.caf.idl.manager.CacheManager) config/runtime context prop name. */
	public static final String IDL_CACHE_MANAGER = "idl.cache.manager";
	/** Cache initialization properties (Map<String, Object>) config/runtime context prop name. */
	public static final String IDL_INIT_CACHE_PROPS = "idl.cache.init.props";
	/** XML TypeSystem extension cache key (String value). */
	public static final String IDL_TS_CACHE_KEY = "idl.typesystem.cache.key";
	/** TypeSystem runtime properties (Map<String, Object>). Comparison for cache look-up. */
	public static final String IDL_RUNTIME_TS_CACHE_PROPS = "idl.typesystem.runtime.cache.props";
	/** IDL description runtime properties (Map<String, Object>). Comparison for cache look-up. */
	public static final String IDL_RUNTIME_DESC_CACHE_PROPS = "idl.description.runtime.cache.props";
	/** IDL description runtime properties (Map<String, Object>). Comparison for URI based cache look-up. */
	public static final String IDL_RUNTIME_DESC_URI_BASED_CACHE_PROPS = "idl.description.runtime.uri.cache.props";
	/** Description cache key (String value). */
	public static final String IDL_DESC_CACHE_KEY = "idl.description.cache.key";
    /** Description URI based cache key (String value). */
    public static final String IDL_DESC_URI_BASED_CACHE_KEY = "idl.description.uri.cache.key";
	/** DescriptionElement cache key (String value). */
	public static final String IDL_DESC_EL_CACHE_KEY = "idl.descriptionElement.cache.key";
	
	/** Description target namespace - for cache purpose */
	public static final String IDL_DESC_TGT_NS = "idl.targetNamespace";
	
	
	public enum InitCacheOptions
	{
	    TYPESYSTEM_CACHE_OFF,
	    TYPESYSTEM_CACHE_ON,
	    IDL_CACHE_OFF,
	    IDL_CACHE_ON,
        IDL_URI_BASED_CACHE_OFF,
        IDL_URI_BASED_CACHE_ON
	}
	
	public enum RuntimeCacheOptions
	{
	    USE_NO_CACHE,
	    CLEAN_ALL,
	    REPLACE_FROM_CACHE
	}
}
