/*
 * Runs conditional binding rules against a strategy context and hands each actual read or write to
 * a ProcessorStrategy. doExecute adopts the ProcessorStrategy that BaseCamelProcessorStrategy
 * registers in the StrategyContext. It then builds a fresh RuleEngineContext carrying the
 * StrategyContext, this strategy and the MappingContext, and runs any base rule sets before the
 * rule set for the current mode. executeFrom and executeTo forward to the delegate's extractValue
 * and insertValue, using the source and target holders respectively. The rule engine and the
 * binding rules must be set before doExecute.
 */
package com.galletro.adapters.v2.binding.strategy.impl;

import com.galletro.caf.conditionalRule.model.RuleSetBean;
import com.galletro.caf.exception.CafException;
import com.galletro.caf.ruleEngine.ConditionalRuleEngine;
import com.galletro.caf.ruleEngine.ConditionalRuleEngineException;
import com.galletro.caf.ruleEngine.RuleEngineContext;
import com.galletro.caf.ruleEngine.impl.DefaultRuleEngineContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.ProcessorStrategy;
import com.galletro.caf.v2.binding.strategy.cafProcessor.RuleBasedBindingStrategy;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;
import com.galletro.caf.v2.binding.strategy.conditionalRule.BindingRules;
import com.galletro.el.mapping.MappingContext;

/**
 * Default implementation of the {@link RuleBasedBindingStrategy} interface.
 */
public class DefaultRuleBasedStrategy extends NestedBindingStrategy implements
        RuleBasedBindingStrategy {

    /**
     * Must be set before doExecute, because executeBindingRules calls it without a null check.
     */
    private ConditionalRuleEngine bindingRuleEngine;
    /**
     * Delegate for executeTo and executeFrom; once it is set, doExecute never replaces it, so the
     * first strategy found, or the one set explicitly, is kept.
     */
    private ProcessorStrategy processorStrategy;
    /**
     * Holds the in and out rule sets plus an optional chain of base rules; doExecute reads it
     * without a null check.
     */
    private BindingRules bindingRules;

    @Override
    public Object doExecute(StrategyContext context) throws CafException {

        /**
         * First setup the processor strategy as this object is used while evaluating the rules so it
         * needs to be set first.
         */
        ProcessorStrategy strategy = context.getObject(ProcessorStrategy.class, ProcessorStrategy.class);
        
        // Only fills an empty delegate; a different ProcessorStrategy in a later context is
        // ignored once one is held.
        if (strategy != null && getProcessorStrategy() == null) {
            setProcessorStrategy(strategy);
        }

        // now setup new Rule Engine Context and proceed
        RuleEngineContext ruleEngineContext = createRuleEngineContext(context);
        ruleEngineContext.putObject(StrategyContext.class, context);
        ruleEngineContext.putObject(RuleBasedBindingStrategy.class, this);
        
        // Looked up by class name, the same key that BaseCamelProcessorStrategy.getMappingContext
        // reads, but stored here under the class key; the value is null if no MappingContext was
        // stored.
        ruleEngineContext.putObject(MappingContext.class, context.getObject(MappingContext.class.getName()));

        BindingRules rules = getBindingRules();
        StrategyMode mode = context.getStrategyMode();
        
        executeBindingRules(rules, ruleEngineContext, mode);

        return context;
    }

    @Override
    public void executeTo(String valueTypeAttribute, String valueAttribute,
            Object srcValue, StrategyContext context) throws CafException {
        
        ProcessorStrategy processorStrategy = getProcessorStrategy();
        // The rule's value type attribute is passed as the binding and its value attribute as the
        // part; the processor strategy must already be set, either by the setter or by an earlier
        // doExecute.
        processorStrategy.insertValue(context.getTargetDataInfoHolder(), valueTypeAttribute, valueAttribute, srcValue, context);
    }

    @Override
    public Object executeFrom(String valueTypeAttribute, String valueAttribute,
            StrategyContext context) throws CafException {
        
        ProcessorStrategy processorStrategy = getProcessorStrategy();
        return processorStrategy.extractValue(context.getSourceDataInfoHolder(), valueTypeAttribute, valueAttribute, context);
    }
    
    public void executeBindingRules(BindingRules rules,
                                    RuleEngineContext ruleEngineContext, StrategyMode mode) throws CafException {
        // Recurses into the base rules first, so the deepest base rule set runs before each
        // derived one, all sharing the same RuleEngineContext. Example: rules C with base B, whose
        // base is A, run A, then B, then C.
        if (rules.getBaseBindingRules() != null) {
            executeBindingRules(rules.getBaseBindingRules(), ruleEngineContext, mode);
        }
        
        RuleSetBean ruleSetBean = null;
        if (mode == StrategyMode.IN) {
            ruleSetBean = rules.getInBindingRules();
        } else if (mode == StrategyMode.OUT) {
            ruleSetBean = rules.getOutBindingRules();
        }
        // A mode other than IN or OUT passes a null rule set to the engine, and engine failures
        // are rethrown wrapped in CafException.
        try {
            bindingRuleEngine.executeRules(ruleSetBean, ruleEngineContext);
        } catch (ConditionalRuleEngineException e) {
            throw new CafException(e);
        }
    }

    public void setProcessorStrategy(ProcessorStrategy processorStrategy) {
        this.processorStrategy = processorStrategy;
    }

    /**
     * Accessor for the delegate Processor Strategy object. No checks are made to make sure that the 
     * processor strategy is not null.
     * 
     * @return the processorStrategy
     */
    public ProcessorStrategy getProcessorStrategy() {
        return processorStrategy;
    }

    @Override
    public void setBindingRuleEngine(ConditionalRuleEngine bindingRuleEngine) {
        this.bindingRuleEngine = bindingRuleEngine;
    }

    @Override
    public ConditionalRuleEngine getBindingRuleEngine() {
        return bindingRuleEngine;
    }

    @Override
    public BindingRules getBindingRules() {
        return bindingRules;
    }

    @Override
    public void setBindingRules(BindingRules bindingRules) {
        this.bindingRules = bindingRules;
    }
    
    /**
     * Returns a new, empty DefaultRuleEngineContext on every call, so no rule state carries over
     * between doExecute runs.
     */
    private RuleEngineContext createRuleEngineContext(StrategyContext strategyContext) {
        return new DefaultRuleEngineContext();
    }

}
