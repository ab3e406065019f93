/*
 * Keeps up to a maximum number of entries and evicts the least recently used one when a put pushes
 * the count past that limit. The backing map is built lazily on the first addToCache: an
 * access-ordered LinkedHashMap wrapped in a SynchronizedMap that takes a lock for every operation
 * and writes debug messages on hits, puts and removals. Initial size and load factor are read only
 * at that moment, so they must be set before the first add. Before that add, reads and removals
 * return null and clears do nothing.
 */
package com.galletro.caf.util.cache;

import com.galletro.caf.util.MessageFormatter;
import com.galletro.caf.util.constants.UtilConstants;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* Cache that implements LRU policy.
 * 
 */
public class AdaptersLRUCache<K,V> implements Cache<K,V>
{
	/**
	 * Internal map caching our data.
	 */
	private volatile Map<K,V> map;
	
	/**
	 * Initial size of the cache, default to 16.
	 */
	private int initialSize = 16;

	/**
	 * Maximum size of the cache. Default to 512.
	 */
	private int maxSize = 512;
	
	/**
	 * The load factor for the hash table. Default to 0.75f.
	 * @see java.util.HashMap#HashMap(int, float)
	 */
	private float loadFactor = 0.75f;
	/**
	 * Passed to the SynchronizedMap and shown in its debug messages.
	 */
	private String name;
	
	/**
	 * Constructor.
	 * @param name the cache name, used in log messages.
	 */
	public AdaptersLRUCache(String name)
	{
		this.name = name;
	}
	
	/**
	 * Create the cache.
	 */
	protected synchronized void createCache()
	{
		// The method is synchronized and rechecks the field, so only one backing map is ever
		// installed even if several threads reach here.
		if (map == null)
		{
			// The third argument true orders entries by access, so get moves an entry to the end
			// and the head is always the least recently used.
			Map<K,V> delegate = new LinkedHashMap<K,V>(getInitialSize(),
										   getLoadFactor(),
										   true) // Access order
			{

				private static final long serialVersionUID = -8460218979141863831L;
				
				// LinkedHashMap calls this after each insertion, and returning true drops the
				// head. getMaxSize() is read on every call, so a later setMaxSize applies from the
				// next put, which removes at most one entry. Example with maxSize 2: put A, put B,
				// get A, put C evicts B.
				@Override
				protected boolean removeEldestEntry(Map.Entry<K,V> eldest)
				{
					// Enforce the max cache size policy.
					return size() > getMaxSize();
				}				
			};

			// All access goes through this wrapper. Its lock also covers get, because an
			// access-ordered get reorders the entries.
			map = new SynchronizedMap<K,V>(name, delegate);
		}
	}
	
	public void setInitialSize(int initialSize)
	{
		this.initialSize = initialSize;
	}
	
	public int getInitialSize()
	{
		return initialSize;
	}
	
	public void setMaxSize(int maxSize)
	{
		this.maxSize = maxSize;
	}
	
	public int getMaxSize()
	{
		return maxSize;
	}
	
	public void setLoadFactor(float loadFactor)
	{
		this.loadFactor = loadFactor;
	}
	
	public float getLoadFactor()
	{
		return loadFactor;
	}
	
	/**
	 * This methods adds the specified value in the cache.
	 */
	public void addToCache(K key, V value)
	{
		if (map == null)
			createCache();
		// Replaces any existing value for the key; a new key may evict the least recently used
		// entry.
		map.put(key, value);
	}
	
	/**
	 * Get the value from the cache that matches the specified key.
	 */
	public V getFromCache(K key)
	{
		// No map exists before the first add, so null is returned; null also means a missing key
		// or a stored null value.
		if (map == null)
			return null;
		return map.get(key);
	}

	/**
	 * Remove the value from the cache that matches the specified key.
	 */
	public V removeFromCache(K key)
	{
		if (map == null)
			return null;
		return map.remove(key);
	}
	
	/**
	 * Clear the cache.
	 */
	public void clearCache()
	{
		if (map != null)
			map.clear();
	}

	/**
	 * Takes one lock per call around the delegate; the entries live in delegate, not in the
	 * inherited HashMap storage.
	 */
	private static class SynchronizedMap<K, V> extends HashMap<K, V> 
	                                          implements Serializable
	{

		private static final long serialVersionUID = -3357509633060203074L;
		private Log logger = LogFactory.getLog(this.getClass());
		private Map<K, V> delegate;
		Object mutex;
	    private String name;

		SynchronizedMap(String name, Map<K,V> delegate)
		{
			if (delegate == null)
            	throw new NullPointerException();

			this.delegate = delegate;
			this.name = name;
			// This constructor makes the wrapper lock on itself.
			mutex = this;
		}

		SynchronizedMap(Map<K, V> delegate, Object mutex)
		{
			this.delegate = delegate;
			this.mutex = mutex;
		}

		@Override
		public int size()
		{
			synchronized (mutex)
			{
				return delegate.size();
			}
		}

		@Override
		public boolean isEmpty()
		{
			synchronized (mutex)
			{
				return delegate.isEmpty();
			}
		}

		@Override
		public boolean containsKey(Object key)
		{
			synchronized (mutex)
			{
				return delegate.containsKey(key);
			}
		}

		@Override
		public boolean containsValue(Object value)
		{
			synchronized (mutex)
			{
				return delegate.containsValue(value);
			}
		}

		@Override
		public V get(Object key)
		{
			synchronized (mutex)
			{
				// Debug messages record the cache name, the value's hash code and the thread name,
				// not the value itself. They are built only when debug is enabled and a value is
				// present.
				V v = delegate.get(key);
				
				//	Log for troubleshooting...
				if ((v != null) && logger.isDebugEnabled()){
					String msg = MessageFormatter.formatMessage(null, "CACHE001", new Object[]{this.name, Integer.toString(v.hashCode()), Thread.currentThread().getName()}, UtilConstants.UTIL_MESSAGES);
					logger.debug(msg);
				}

				return v;
			}
		}

		@Override
		public V put(K key, V value)
		{
			synchronized (mutex)
			{
				// Troubleshooting needs, log values
				if ((value != null) && logger.isDebugEnabled()){
					String msg = MessageFormatter.formatMessage(null, "CACHE002", new Object[]{this.name, Integer.toString(value.hashCode()), Thread.currentThread().getName()}, UtilConstants.UTIL_MESSAGES);
					logger.debug(msg);
				}
				return delegate.put(key, value);
			}
		}

		@Override
		public V remove(Object key)
		{
			synchronized (mutex)
			{
				V v = delegate.remove(key);
				
				//	Log for troubleshooting...
				if ((v != null) && logger.isDebugEnabled()){
					String msg = MessageFormatter.formatMessage(null, "CACHE003", new Object[]{this.name, Integer.toString(v.hashCode()), Thread.currentThread().getName()}, UtilConstants.UTIL_MESSAGES);
					logger.debug(msg);
				}
				return v;
			}
		}

		@Override
		public void putAll(Map<? extends K, ? extends V> map)
		{
			synchronized (mutex)
			{
				delegate.putAll(map);
			}
		}

		@Override
		public void clear()
		{
			synchronized (mutex)
			{
				delegate.clear();
			}
		}

		@Override
		public boolean equals(Object o)
		{
			synchronized (mutex)
			{
				return delegate.equals(o);
			}
		}

		@Override
		public int hashCode()
		{
			synchronized (mutex)
			{
				return delegate.hashCode();
			}
		}

		@Override
		public String toString()
		{
			synchronized (mutex)
			{
				return delegate.toString();
			}
		}

		private void writeObject(ObjectOutputStream s) 
			                             throws IOException {
			// Writes this wrapper's fields, delegate included, while holding the lock, so the map
			// cannot change during the write.
			synchronized (mutex) {s.defaultWriteObject();}
	    }
	}
}
