/*
 * Contract for a size-limited keyed cache: sizing properties plus adding, looking up, removing and
 * clearing entries.
 */
package com.galletro.caf.util.cache;

public interface Cache<K,V>
{
	public void setInitialSize(int initialSize);
	public int getInitialSize();
	
	public void setMaxSize(int maxSize);
	public int getMaxSize();
	
	public void setLoadFactor(float loadFactor);
	public float getLoadFactor();
	
	public void addToCache(K key, V value);
	public V getFromCache(K key);
	public V removeFromCache(K key);
	public void clearCache();
}
