/*
 * Keeps up to four named LRU caches for IDL processing: Descriptions by namespace,
 * DescriptionElements by namespace, Descriptions by URI, and TypeSystems by namespace. init must
 * run before any other call, because every other method reads the map it builds, and it decides
 * which caches exist. Each get, add and clear call looks up its cache by key and quietly does
 * nothing, or returns null, when that cache was not created. Per-call option sets control the
 * rest: REPLACE_FROM_CACHE or USE_NO_CACHE skips reads, USE_NO_CACHE skips writes, and CLEAN_ALL
 * clears.
 */
package com.galletro.caf.idl.manager;

import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.util.cache.AdaptersLRUCache;
import com.galletro.caf.util.cache.Cache;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps all the IDL and type system caches.
 */
public class CacheManager {

	/**
	 * Holds only the keys that init created, so a lookup of a disabled cache gives null, and
	 * callers treat that as "no caching".
	 */
	private Map<String, Cache> caches;

	public void init(Map<String, Object> initProps) {

	  	caches  = new HashMap<String, Cache>();
		// The namespace-based IDL caches must be switched on with IDL_CACHE_ON, while the URI and
		// type system caches are on unless switched off.
		boolean idlCacheOff = true; //default to off
		boolean idlURICacheOff = false;
		boolean tsCacheOff = false;
		
		if (initProps != null) {
			// Without this entry, or without initProps, only the URI and type system caches are
			// created.
			EnumSet<IDLConstants.InitCacheOptions> enmSet = (EnumSet) initProps.get("idl.cache.init.props");
			
			if (enmSet != null && enmSet.contains(IDLConstants.InitCacheOptions.IDL_CACHE_ON)) {
				idlCacheOff = false;
			}

			if (enmSet != null && enmSet.contains(IDLConstants.InitCacheOptions.TYPESYSTEM_CACHE_OFF)) {
				tsCacheOff = true;
			}
			
			if (enmSet != null && enmSet.contains(IDLConstants.InitCacheOptions.IDL_URI_BASED_CACHE_OFF)) {
				idlURICacheOff = true;
			}
			
		}
		
		if (!idlCacheOff) {
			// Both namespace caches share one flag, so getDescriptionFromCache can fall back to a
			// cached DescriptionElement whenever the Description cache exists.
			caches.put("idl.description.cache.key", new AdaptersLRUCache("idl.description.cache.key"));
			caches.put("idl.descriptionElement.cache.key", new AdaptersLRUCache("idl.descriptionElement.cache.key"));
		}
		
		if (!idlURICacheOff) {
			caches.put("idl.description.uri.cache.key", new AdaptersLRUCache("idl.description.uri.cache.key"));
		}		

		if (!tsCacheOff) {
			caches.put("idl.typesystem.cache.key", new AdaptersLRUCache("idl.typesystem.cache.key"));								
		}		
	}


	public Description getDescriptionFromNSBasedCache(String tgt_ns, EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnumSet) {

		Description descComp = null;
		
		if (tgt_ns != null) {
			// Unlike the URI and type system lookups, a null option set skips the read here, so
			// callers must pass a set, even an empty one, to use this cache.
			if ((idlCacheEnumSet != null) 
					&& !(idlCacheEnumSet.contains(IDLConstants.RuntimeCacheOptions.REPLACE_FROM_CACHE) 
							|| idlCacheEnumSet.contains(IDLConstants.RuntimeCacheOptions.USE_NO_CACHE))) {
				descComp = getDescriptionFromCache(tgt_ns);
			}
		}		
		
		return descComp;
	}

	public Description getDescriptionFromURIBasedCache(String uri, EnumSet<IDLConstants.RuntimeCacheOptions> idlURIBasedCacheEnumSet) {

		Description descComp = null;
		
		if (uri != null) {
			// A null option set counts as "read the cache"; only REPLACE_FROM_CACHE or
			// USE_NO_CACHE skips the lookup.
			if ((idlURIBasedCacheEnumSet == null) 
					|| !(idlURIBasedCacheEnumSet.contains(IDLConstants.RuntimeCacheOptions.REPLACE_FROM_CACHE) 
							|| idlURIBasedCacheEnumSet.contains(IDLConstants.RuntimeCacheOptions.USE_NO_CACHE))) {
				descComp = (Description) getFromCache(uri, "idl.description.uri.cache.key");
			}
		}		
		
		return descComp;
	}
	
	public DescriptionElement getDescriptionElementFromCache(String tgt_ns, EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnum) {

		DescriptionElement from_cache = null;
		
		if (tgt_ns != null) {
			if ((idlCacheEnum != null) 
					&& !(idlCacheEnum.contains(IDLConstants.RuntimeCacheOptions.REPLACE_FROM_CACHE) 
							|| idlCacheEnum.contains(IDLConstants.RuntimeCacheOptions.USE_NO_CACHE))) {
				from_cache = getDescriptionElementFromCache(tgt_ns);
			}
		}
		
		return from_cache;
	}

	public TypeSystem getTypeSystemFromCache(String tgt_ns, EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnum) {

		TypeSystem ts = null;
		
		// With REPLACE_FROM_CACHE the read is skipped, but addToCache below still writes, so the
		// new type system overwrites the old entry under the same namespace.
		if ((idlCacheEnum == null) 
				|| !(idlCacheEnum.contains(IDLConstants.RuntimeCacheOptions.REPLACE_FROM_CACHE) 
						|| idlCacheEnum.contains(IDLConstants.RuntimeCacheOptions.USE_NO_CACHE))) {
			ts = (TypeSystem) getFromCache(tgt_ns, "idl.typesystem.cache.key");			
		}
		
		return ts;
	}
	

	private Description getDescriptionFromCache(String tgt_ns) {

		/* 1. Try to see if Description is cached.
		 * 2. If not, get the cached DescriptionElement for the namespace
		 *    and build the Description from it while holding its lock.
		 */
		
		/* Get the Description for targetNamespace First */

		Description descComp = (Description)getFromCache(tgt_ns, "idl.description.cache.key");
		
		// On a miss, the Description is rebuilt from the cached element rather than read again.
		if (descComp == null) {

			//Description not cached

			DescriptionElement descEl = getDescriptionElementFromCache(tgt_ns);

			if (descEl != null) {				
			    // The lock makes callers that share one cached element build from it one at a
			    // time. The result is not stored back in the Description cache.
			    synchronized (descEl) {

					/* build the Description from DescriptionElement
					 */
					descComp = descEl.toComponent();	
			    }
			}
		}

		return descComp;
	}
	

	/**
	 * objectKey is the key inside the chosen cache. Null objects and disabled caches are dropped
	 * without error.
	 */
	public void addToCache(Object obj, String objectKey, String cacheKey) {
		Cache idlCache = caches.get(cacheKey);
		if (idlCache != null && obj != null) {
			idlCache.addToCache(objectKey, obj);
		}
	}
	
	public void addToCache(TypeSystem ts, EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnum) {
		
		if (ts != null) {
			// The entry key comes from the type system's own target namespace, not from a caller
			// argument.
			if ((idlCacheEnum == null) || !(idlCacheEnum.contains(IDLConstants.RuntimeCacheOptions.USE_NO_CACHE))) {
				addToCache(ts, ts.getTargetNamespace(),"idl.typesystem.cache.key");
			}
		}
	}
	
	public void addToNSCache(Description desc, String targetNs, EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnum) {
		// Only USE_NO_CACHE blocks the write, so REPLACE_FROM_CACHE refreshes the entry for
		// targetNs.
		if ((idlCacheEnum == null) || !idlCacheEnum.contains(IDLConstants.RuntimeCacheOptions.USE_NO_CACHE)) {
			addToCache(desc, targetNs, "idl.description.cache.key");		
		}
	}
	
	public void addToURICache(Description desc, String targetNs, EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnum) {
		if ((idlCacheEnum == null) || !idlCacheEnum.contains(IDLConstants.RuntimeCacheOptions.USE_NO_CACHE)) {
			addToCache(desc, targetNs, "idl.description.uri.cache.key");
		}
	}
	
	
	public void addToCache(DescriptionElement descEl,String targetNs, EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnum) {
		if ((idlCacheEnum == null) || !idlCacheEnum.contains(IDLConstants.RuntimeCacheOptions.USE_NO_CACHE)) {
			addToCache(descEl, targetNs, "idl.descriptionElement.cache.key");
		}
	}
	
	/**
	 * Clears only when CLEAN_ALL is present; a null set or a missing cache leaves everything as it
	 * is.
	 */
	public void clearCache(EnumSet tsCacheEnumSet, String cacheKey) {
		
		if ((tsCacheEnumSet != null) && tsCacheEnumSet.contains(IDLConstants.RuntimeCacheOptions.CLEAN_ALL)) {
			Cache<?, ?> cache = caches.get(cacheKey);
			if (cache != null) {
				cache.clearCache();
			}
		}
		
	}
	

	/**
	 * Both namespace caches are cleared together, so a stale DescriptionElement cannot be rebuilt
	 * into a Description.
	 */
	public void clearIDLNSBasedCache(EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnumSet) {
		clearCache(idlCacheEnumSet, "idl.description.cache.key");
		clearCache(idlCacheEnumSet, "idl.descriptionElement.cache.key");
	}
	
	public void clearIDLURIBasedCache(EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnumSet) {
		clearCache(idlCacheEnumSet, "idl.description.uri.cache.key");
	}
	
	public void clearTSCache(EnumSet<IDLConstants.RuntimeCacheOptions> tsCacheEnumSet) {
		clearCache(tsCacheEnumSet, "idl.typesystem.cache.key");
	}
	
	private DescriptionElement getDescriptionElementFromCache(String tgt_ns) {
		return (DescriptionElement) getFromCache(tgt_ns, "idl.descriptionElement.cache.key");
	}
	

	/**
	 * Returns null both for a miss and for a cache that init did not create.
	 */
	private Object getFromCache(String objKey, String cacheKey) {
		Cache cache = caches.get(cacheKey);
		Object obj = null;
		if (cache != null) {
			obj = cache.getFromCache(objKey);
		}
		return obj;
	}
}
