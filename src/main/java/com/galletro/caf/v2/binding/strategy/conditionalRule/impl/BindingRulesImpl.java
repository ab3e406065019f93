package com.galletro.caf.v2.binding.strategy.conditionalRule.impl;

import com.galletro.caf.conditionalRule.model.RuleSetBean;
import com.galletro.caf.v2.binding.strategy.conditionalRule.BindingRules;

public class BindingRulesImpl implements BindingRules {

    // Rule set beans for the in, out, in fault and out fault binding rules
	protected RuleSetBean inBindingRuleSetBean;
	protected RuleSetBean outBindingRuleSetBean;
	protected RuleSetBean inFaultBindingRuleSetBean;
	protected RuleSetBean outFaultBindingRuleSetBean;
	
    /**
     * Store the base binding rule object for this binding rule; <code>null</code> if
     * no base binding rule is present.
     */
    private BindingRules baseBindingRules;
   
    
	@Override
	public RuleSetBean getInBindingRules() {
		return inBindingRuleSetBean;
	}

	@Override
	public void setInBindingRules(RuleSetBean rules) {
		inBindingRuleSetBean = rules;
		
	}
	
	@Override
	public RuleSetBean getOutBindingRules() {
		return outBindingRuleSetBean;
	}

	@Override
	public void setOutBindingRules(RuleSetBean rules) {
		outBindingRuleSetBean = rules;
	}

	@Override
	public RuleSetBean getInFaultBindingRules() {
		return inFaultBindingRuleSetBean;
	}

	@Override
	public void setInFaultBindingRules(RuleSetBean rules) {
		inFaultBindingRuleSetBean = rules;
		
	}

	@Override
	public RuleSetBean getOutFaultBindingRules() {
		return outFaultBindingRuleSetBean;
	}

	@Override
	public void setOutFaultBindingRules(RuleSetBean rules) {
		outFaultBindingRuleSetBean = rules;
		
	}

    @Override
    public BindingRules getBaseBindingRules() {
        return baseBindingRules;
    }

    @Override
    public void setBaseBindingRules(BindingRules baseBindingRules) {
        this.baseBindingRules = baseBindingRules;
    }
	

}
