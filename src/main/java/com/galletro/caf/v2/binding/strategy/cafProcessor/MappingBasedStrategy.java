/*
 * Extends a binding strategy with a callback that handles one keyed mapping parameter within a
 * shared strategy context.
 */
package com.galletro.caf.v2.binding.strategy.cafProcessor;

import com.galletro.caf.service.mapping.Parameter;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;

public interface MappingBasedStrategy extends BindingStrategy {

    public void handleParameter(String key, Parameter param, StrategyContext context);
    
}
