/*
 * Holds arbitrary objects under arbitrary keys for one rule engine context, in an unsynchronized
 * HashMap.
 */
package com.galletro.caf.ruleEngine.impl;

import com.galletro.caf.ruleEngine.RuleEngineContext;

import java.util.HashMap;
import java.util.Map;

public class DefaultRuleEngineContext implements RuleEngineContext {

	private final Map<Object, Object> objects = new HashMap<Object, Object>();

	public void putObject(Object key, Object value) {
		objects.put(key, value);
	}

	public Object getObject(Object key) {
		// Returns null both for an absent key and for a key stored with a null value.
		return objects.get(key);
	}
}
