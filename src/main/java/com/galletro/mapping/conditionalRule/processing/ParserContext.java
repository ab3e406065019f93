package com.galletro.mapping.conditionalRule.processing;

/**
 * The objects a rule set parser works with, by key.
 */
public interface ParserContext {

	public void putObject(Object key, Object value);

	public Object getObject(Object key);
}
