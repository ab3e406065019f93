package com.galletro.caf.ruleEngine;

import com.galletro.caf.conditionalRule.model.RuleSetBean;

/**
 * Runs a conditional rule set: its rules, then the block of each conditional rule set whose
 * condition holds.
 */
public interface ConditionalRuleEngine {

	/**
	 * @param rules the rule set; null, or one without a rule set, runs nothing
	 */
	public void executeRules(RuleSetBean rules, RuleEngineContext context) throws ConditionalRuleEngineException;
}
