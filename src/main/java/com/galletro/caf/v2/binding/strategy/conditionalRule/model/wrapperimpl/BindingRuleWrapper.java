package com.galletro.caf.v2.binding.strategy.conditionalRule.model.wrapperimpl;

import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRule;

/**
 * 
 * BindingRuleWrapper is a wrapper class on the BindingRule interface. Constructor takes a JAXB BindingRule implementation; any other object gives no rule.
 * 
 */
public class BindingRuleWrapper {

	private BindingRule br;
	public BindingRuleWrapper(Object rule){
		if(rule instanceof com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRule)
			this.br = new BindingRuleImpl((com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRule)rule);
		else 
			this.br = null;
	}
	
	public BindingRule getBindingRule(){
		return this.br;
	}
}
