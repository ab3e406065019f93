/*
 * Turns an unmarshalled JAXB rule set into the model view, giving a BindingRuleSetImpl wrapper, or
 * null when no rule set was supplied.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.model.wrapperimpl;

import com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRuleSet;

public class BindingRuleModelGenerator {

	private BindingRuleSet ruleSet;
	
	public BindingRuleModelGenerator(BindingRuleSet ruleSet) {
		this.ruleSet = ruleSet;
	}
	
	public com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRuleSet getBindingRuleSet(){
		if(this.ruleSet==null) return null;
		return new BindingRuleSetImpl(this.ruleSet);
	}
	

	
}
