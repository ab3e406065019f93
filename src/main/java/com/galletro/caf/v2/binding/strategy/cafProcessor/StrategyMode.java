/*
 * Direction of a binding run, as stored on the strategy context.
 */
package com.galletro.caf.v2.binding.strategy.cafProcessor;

public enum StrategyMode {
    IN,
    OUT
}
