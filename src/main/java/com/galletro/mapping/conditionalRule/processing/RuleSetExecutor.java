package com.galletro.mapping.conditionalRule.processing;

import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.RuleSet;

/**
 * Runs the rules of a rule set over a mapping context.
 */
public interface RuleSetExecutor {

	/**
	 * @param ruleSet the rule set; null runs nothing
	 */
	public void executeRuleSet(RuleSet ruleSet, MappingContext mappingContext);
}
