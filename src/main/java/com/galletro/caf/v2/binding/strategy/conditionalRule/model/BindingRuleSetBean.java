package com.galletro.caf.v2.binding.strategy.conditionalRule.model;

/**
 * This object is used to hold a binding rule set, a binding rule set is a set of rules which
 * can be applied to a message sent from the request service to the processor, from the processor to the response service, 
 * or when an exception is thrown from the processor.
 * 
 *
 */
public class BindingRuleSetBean {
	
	private BindingRuleSet bindingRuleSet;
	
	public void setBindingRuleSet(BindingRuleSet bindingRuleSet) {
		this.bindingRuleSet=bindingRuleSet;
	}
	
	public BindingRuleSet getBindingRuleSet() {
		return bindingRuleSet;
	}
}
