package com.galletro.mapping.conditionalRule.model.impl;

/**
 * Base class of the rule sets of the default mapping.
 */
public class DefaultRuleStrategy {

	public DefaultRuleStrategy() {
	}
}
