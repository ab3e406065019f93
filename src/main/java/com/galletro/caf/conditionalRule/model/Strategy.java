/*
 * Lets callers ask any node which StrategyNodeType it is.
 */
package com.galletro.caf.conditionalRule.model;

public interface Strategy
{
    public StrategyNodeType getNodeType();
}
