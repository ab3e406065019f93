package com.galletro.caf.v2.binding.strategy.cafProcessor;

/**
 * Interface to implementations of code that convert between different binders.
 */
public interface BindingConvertor {

    public Object convertBinding(Object source, StrategyContext context);

}
