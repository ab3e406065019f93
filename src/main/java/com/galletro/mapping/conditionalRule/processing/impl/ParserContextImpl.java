/*
 * HashMap-backed parser context. An equal key replaces the earlier value, and an absent key gives
 * null, which parseRuleSet reads as no mapping context.
 */
package com.galletro.mapping.conditionalRule.processing.impl;

import com.galletro.mapping.conditionalRule.processing.ParserContext;

import java.util.HashMap;
import java.util.Map;

public class ParserContextImpl implements ParserContext {

	private final Map<Object, Object> objects = new HashMap<Object, Object>();

	public void putObject(Object key, Object value) {
		objects.put(key, value);
	}

	public Object getObject(Object key) {
		return objects.get(key);
	}
}
