package com.galletro.caf.v2.binding.strategy.conditionalRule.model;

//It is used to distinguish in fault, out fault, in binding rule and out binding rule.
public enum BindingRuleCategory {
	In, Out, Fault
}
