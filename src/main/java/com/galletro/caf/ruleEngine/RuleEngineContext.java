package com.galletro.caf.ruleEngine;

/**
 * The objects the rules of a rule engine run work with, by key.
 */
public interface RuleEngineContext {

	public void putObject(Object key, Object value);

	public Object getObject(Object key);
}
