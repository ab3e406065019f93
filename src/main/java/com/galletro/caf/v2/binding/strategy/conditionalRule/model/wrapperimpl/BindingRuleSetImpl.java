/*
 * Presents a JAXB rule set as a list of model BindingRule objects. Each JAXB rule is wrapped in
 * BindingRuleImpl the first time the list is requested.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.model.wrapperimpl;

import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRule;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRuleSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BindingRuleSetImpl implements BindingRuleSet {

	private com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRuleSet ruleSet;
	List<BindingRule> bindingRuleList = null;
	
	public BindingRuleSetImpl(com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRuleSet ruleSet){
		this.ruleSet = ruleSet;
	}
	
	public List<BindingRule> getBindingRule() {
		// The list is built once and cached, so rules added to the JAXB set after the first call
		// are not seen. For example, three JAXB rules give a list of three wrappers in the same
		// order.
		if(bindingRuleList==null){
			bindingRuleList = new ArrayList<BindingRule>();
			Iterator<com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRule> itr = this.ruleSet.getBindingRule().iterator();
			
			while(itr.hasNext()){
				com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRule rule = itr.next();
				bindingRuleList.add(new BindingRuleImpl(rule));
			}
		}
		return bindingRuleList;
	}

	/**
	 * The list given here replaces the cached one and is returned as is. Passing null makes the
	 * next get rebuild the list from the JAXB set.
	 */
	public void setBindingRule(List<BindingRule> bindingRuleList) {
		this.bindingRuleList  = bindingRuleList;
	}

}
