package com.galletro.caf.ruleEngine;

/**
 * Raised when the conditional rule engine cannot run a rule set.
 */
public class ConditionalRuleEngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConditionalRuleEngineException(String message) {
		super(message);
	}
}
