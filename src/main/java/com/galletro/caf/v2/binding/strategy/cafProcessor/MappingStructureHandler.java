/*
 * Declares a binding strategy that handles keyed map structures within a shared strategy context.
 */
package com.galletro.caf.v2.binding.strategy.cafProcessor;

import com.galletro.caf.service.mapping.Parameter;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;

public interface MappingStructureHandler extends BindingStrategy {

    /**
     * Receives the mapping-based strategy to apply for the given key.
     */
    public void executeMap(String key, StrategyContext context,
            MappingBasedStrategy mappingStrategy);
    
    public void populateMap(String key, Parameter param, StrategyContext context);
}
