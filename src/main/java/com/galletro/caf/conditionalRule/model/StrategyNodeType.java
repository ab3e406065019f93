package com.galletro.caf.conditionalRule.model;

/**
* This defines the nodeType in the conditional Hierarhcy
* 
*/

public enum StrategyNodeType
{
	RULE_SET, CONDITIONAL_RULE_SET, CONDITIONAL_BLOCK, CONDITIONAL_CLAUSE;
}
