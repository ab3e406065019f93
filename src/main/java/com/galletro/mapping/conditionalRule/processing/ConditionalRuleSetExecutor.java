package com.galletro.mapping.conditionalRule.processing;

/**
 * Runs rule sets that hold conditional rule sets.
 */
public interface ConditionalRuleSetExecutor extends RuleSetExecutor {
}
