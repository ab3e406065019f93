package com.galletro.mapping.conditionalRule.model;

/**
 * One block of a conditional rule set: its kind (if, elseIf or else), its condition (null for
 * else) and the rules it runs.
 */
public class ConditionalBlockInfo {

	public static final String IF = "if";
	public static final String ELSE_IF = "elseIf";
	public static final String ELSE = "else";

	private final String blockType;
	private final String condition;
	private final AdaptersRuleSet ruleSet;

	public ConditionalBlockInfo(String blockType, String condition, AdaptersRuleSet ruleSet) {
		this.blockType = blockType;
		this.condition = condition;
		this.ruleSet = ruleSet;
	}

	public String getCondition() {
		return condition;
	}

	public AdaptersRuleSet getRuleSet() {
		return ruleSet;
	}

	@Override
	public String toString() {
		return (condition == null) ? blockType : blockType + " " + condition;
	}
}
