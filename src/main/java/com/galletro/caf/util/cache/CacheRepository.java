/*
 * Registry that maps arbitrary keys to cache objects on a plain HashMap, so code can share one
 * cache per key through get, put and remove.
 */
package com.galletro.caf.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a simple caching facility that can be used to
 * cache objects such as metadata catalogs.
 */
public class CacheRepository
{
	/**
	 * map which handles cache data based on a generic key value.
	 */
    private final Map<Object,Object> caches = new HashMap<Object, Object>();

    /**
     * 
     * @param key the cache to get from the cache repository;
     * @return the cache identified by the key or null.
     */
    public Object getCache(Object key) {
    	// Returns null both for an unknown key and for a key stored with a null cache.
    	return caches.get(key);
    }

    /**
     * Insert a cache in the repository.
     * @param key The cache key;
     * @param cache the cache to insert in the cache repository;
     */
    public void putCache(Object key, Object cache) {
    	// Replaces any cache already stored under the key without returning it.
    	caches.put(key, cache);
    }

    
    
    /**
     * Remove a given cache from the repository.
     * @param key The cache key to remove;
     * @return cache The cache object what was removed from the repository.
     */
    public Object removeCache(Object key) {
    	return caches.remove(key);
    }
    
    
    /**
     * Clear the repository.
     */
    public void clearCache() {
    	// Only drops the references; the caches themselves are not cleared.
    	caches.clear();
    }
}
