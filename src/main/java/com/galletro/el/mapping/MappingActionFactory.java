/*
 * Keeps mapping actions in one static map keyed by name, shared by all callers in the process.
 */
package com.galletro.el.mapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the mapping actions, by name.
 */
public final class MappingActionFactory {

	private static final Map<String, Object> ACTIONS = new ConcurrentHashMap<String, Object>();

	private MappingActionFactory() {
	}

	public static void setMappingAction(String name, Object action) {
		// A later action under the same name replaces the earlier one; a null name or action
		// throws NullPointerException.
		ACTIONS.put(name, action);
	}
}
