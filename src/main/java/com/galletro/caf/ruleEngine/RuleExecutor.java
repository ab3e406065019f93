package com.galletro.caf.ruleEngine;

/**
 * Runs one rule of a rule set.
 */
public interface RuleExecutor {

	public void executeRule(RuleEngineContext context, Object rule) throws ConditionalRuleEngineException;
}
