package com.galletro.caf.idl.contexts;

import java.util.HashMap;
import java.util.Map;

/**
 * The properties of the IDL processing on the current thread (cache manager, cache options,
 * namespaces already resolved). {@link #getCurrent()} creates the context when the thread has
 * none; {@link #destroyCurrent()} drops it.
 */
public class IDLRuntimeContext {

	private static final ThreadLocal<IDLRuntimeContext> CURRENT = new ThreadLocal<IDLRuntimeContext>();

	private final Map<String, Object> properties = new HashMap<String, Object>();

	public static IDLRuntimeContext getCurrent() {
		IDLRuntimeContext ctx = CURRENT.get();
		if (ctx == null) {
			ctx = new IDLRuntimeContext();
			CURRENT.set(ctx);
		}
		return ctx;
	}

	public static void destroyCurrent() {
		CURRENT.remove();
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public void setProperties(Map<String, Object> props) {
		if (props != null) {
			properties.putAll(props);
		}
	}

	public Object getRuntimeObject(String name) {
		return properties.get(name);
	}
}
