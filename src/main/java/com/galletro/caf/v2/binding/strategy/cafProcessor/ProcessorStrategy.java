package com.galletro.caf.v2.binding.strategy.cafProcessor;

import com.galletro.caf.exception.CafException;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;

public interface ProcessorStrategy extends BindingStrategy {

    public void insertValue(Object value, Object key, Object dataInfo, Object collection,
            StrategyContext context);

    public Object extractValue(Object key, Object dataInfo, Object collection, StrategyContext context)
            throws CafException;

    public void setBindingConvertor(BindingConvertor bindingConvertor);
    
    public BindingConvertor getBindingConvertor();
}
