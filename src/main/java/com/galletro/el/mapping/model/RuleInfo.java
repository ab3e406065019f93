package com.galletro.el.mapping.model;

/**
 * Identifies one mapping rule: its rule type, source expression and target expression.
 */
public class RuleInfo {

	private final String ruleType;
	private final String source;
	private final String target;

	public RuleInfo(String ruleType, String source, String target) {
		this.ruleType = ruleType;
		this.source = source;
		this.target = target;
	}

	public String getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

	@Override
	public String toString() {
		return ruleType + ": " + source + " -> " + target;
	}
}
