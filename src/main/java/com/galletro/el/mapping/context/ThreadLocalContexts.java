package com.galletro.el.mapping.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept for the current thread while a mapping runs, by key.
 */
public final class ThreadLocalContexts {

	private static final ThreadLocal<Map<Object, Object>> CONTEXTS = new ThreadLocal<Map<Object, Object>>() {
		@Override
		protected Map<Object, Object> initialValue() {
			return new HashMap<Object, Object>();
		}
	};

	private ThreadLocalContexts() {
	}

	public static void setThreadLocalContext(Object key, Object value) {
		CONTEXTS.get().put(key, value);
	}

	/**
	 * Removes the object kept under the key; a null key removes nothing.
	 */
	public static void clearThreadLocalContext(Object key) {
		if (key != null) {
			CONTEXTS.get().remove(key);
		}
	}
}
