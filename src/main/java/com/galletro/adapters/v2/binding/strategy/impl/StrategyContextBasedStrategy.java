package com.galletro.adapters.v2.binding.strategy.impl;

/*
 * Represents a BS which needs a StrategyContext to work with.
 */
public class StrategyContextBasedStrategy extends NestedBindingStrategy {

}
