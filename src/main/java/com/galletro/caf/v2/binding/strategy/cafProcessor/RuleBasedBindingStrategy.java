package com.galletro.caf.v2.binding.strategy.cafProcessor;

import com.galletro.caf.exception.CafException;
import com.galletro.caf.ruleEngine.ConditionalRuleEngine;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;
import com.galletro.caf.v2.binding.strategy.conditionalRule.BindingRules;

public interface RuleBasedBindingStrategy extends BindingStrategy {

    /**
     * Returns the bindingRules. 
     * 
     * @return the bindingRules
     */
    public BindingRules getBindingRules();

    /**
     * Sets bindingRules. 
     * 
     * @param bindingRules
     *        the bindingRules to set
     */
    public void setBindingRules(BindingRules bindingRules);

    /**
     * Sets bindingRuleEngine. 
     * 
     * @param bindingRuleEngine
     *        the bindingRuleEngine to set
     */
    public void setBindingRuleEngine(ConditionalRuleEngine bindingRuleEngine);

    /**
     * Returns the bindingRuleEngine. 
     * 
     * @return the bindingRuleEngine
     */
    public ConditionalRuleEngine getBindingRuleEngine();
    
    public Object executeFrom(String valueTypeAttribute, String valueAttribute, StrategyContext context ) throws CafException; 
    
    public void executeTo(String valueTypeAttribute, String valueAttribute, Object srcValue, StrategyContext context) throws CafException; 
}
