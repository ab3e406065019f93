package com.galletro.caf.v2.binding.strategy.conditionalRule.model;

import java.util.List;

/**
 * This object is used to hold one or more binding rules. It contains one method of 
 * getBindingRule which will return a list of BindingRule objects.
 * 
 *
 */
public interface BindingRuleSet {
	
	List<BindingRule> getBindingRule();
	
	void setBindingRule(List<BindingRule> value);

}
