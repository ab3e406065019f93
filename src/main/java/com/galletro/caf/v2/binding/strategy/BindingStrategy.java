/*
 * Declares a binding step that runs on mapping information and may own a set of child strategies,
 * so strategies can form a tree.
 */
package com.galletro.caf.v2.binding.strategy;

import com.galletro.caf.exception.CafException;

import java.util.Set;

public interface BindingStrategy {

    public Object execute(Object mappingInfo) throws CafException;
    
    public void setChildBindingStrategySet(Set<BindingStrategy> childBindingStrategySet);
   
    public void addChildBindingStrategy(BindingStrategy childBindingStrategy);

    public Set<BindingStrategy> getChildBindingStrategySet();
}
