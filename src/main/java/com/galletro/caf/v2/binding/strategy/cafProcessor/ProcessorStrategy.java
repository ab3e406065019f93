/*
 * Declares a binding strategy that moves values between source and target data structures, holding
 * a convertor that translates between binders.
 */
package com.galletro.caf.v2.binding.strategy.cafProcessor;

import com.galletro.caf.exception.CafException;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;

public interface ProcessorStrategy extends BindingStrategy {

    public void insertValue(Object targetDS, Object binding, Object part, Object value,
            StrategyContext context);

    /**
     * Only extraction declares CafException; insertValue declares no checked exception.
     */
    public Object extractValue(Object sourceDS, Object binding, Object part, StrategyContext context)
            throws CafException;

    public void setBindingConvertor(BindingConvertor bindingConvertor);
    
    public BindingConvertor getBindingConvertor();
}
