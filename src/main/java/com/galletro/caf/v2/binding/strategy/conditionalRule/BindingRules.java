package com.galletro.caf.v2.binding.strategy.conditionalRule;

import com.galletro.caf.conditionalRule.model.RuleSetBean;

/**
 * 
 * This interface is used to hold all binding rules, on all the binding rules it is asociated
 * to the 4 object which represents the in binding rules, the out binding rules,
 * the in fault binding rules and the out fault binding rules. The get method
 * of each individual object will return a RuleSetBean. The RuleSetBean 
 * holds the rules of the binding rule set. Each binding rule has two BindLocationType objects, 
 * which contains the locations of the source and destination. 
 * 
 *
 */
public interface BindingRules {
	
	RuleSetBean getInBindingRules();
	void setInBindingRules(RuleSetBean rules);
	RuleSetBean getOutBindingRules();
	void setOutBindingRules(RuleSetBean rules);
	RuleSetBean getInFaultBindingRules();
	void setInFaultBindingRules(RuleSetBean rules);
	RuleSetBean getOutFaultBindingRules();
	void setOutFaultBindingRules(RuleSetBean rules);
    
    /**
     * Return the base binding rules this binding rule set extends.
     * 
     * @return BindingRules - the base binding rules; <code>null</code> if no 
     * base binding rules exist
     */
    BindingRules getBaseBindingRules();
    
    /**
     * Set the base binding rules for this binding rule set.
     * 
     * @param baseBindingRules - the base binding rules for this binding rule set
     */
    void setBaseBindingRules(BindingRules baseBindingRules);
}
