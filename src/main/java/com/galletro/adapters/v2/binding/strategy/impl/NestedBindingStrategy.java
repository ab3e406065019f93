/*
 * Runs a chain of child binding strategies over one shared StrategyContext. execute first calls
 * the doExecute hook, then passes the same context to each child in insertion order, or in reverse
 * order when the response flow style is REVERSE and the context's mode is OUT. Children are kept
 * in an insertion-ordered set. The reverse path builds a list from that set once, guarded by
 * double-checked locking.
 */
package com.galletro.adapters.v2.binding.strategy.impl;

import com.galletro.caf.exception.CafException;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a strategy which recieves an ordered list of strategies to execute. The child binding
 * strategies are invoked one by one in the order they were added; for the OUT mode with a
 * REVERSE response flow style they are invoked from last to first.
 */
public class NestedBindingStrategy implements BindingStrategy {

    private static Log LOG = LogFactory.getLog(NestedBindingStrategy.class);

    /**
     * Insertion order fixes the forward run order; adding a child equal to one already present
     * leaves both the set and the order unchanged.
     */
    private Set<BindingStrategy> helperBindingStrategySet = new LinkedHashSet<BindingStrategy>();

    private ResponseFlowStyle responseFlowStyle = ResponseFlowStyle.SAME;
	
    /**
     * Copy of the child set used only for descending iteration; it is built on the first backward
     * run and reused for every later one, and volatile lets the double-checked creation publish a
     * fully built list.
     */
    private volatile LinkedList<BindingStrategy> listBS = null; 

    @Override
    public Object execute(Object request) throws CafException {

	// A null request also fails instanceof, so null or any other type is handed back untouched and
	// no child runs.
	if(! (request instanceof StrategyContext)) {
	    if(LOG.isWarnEnabled()) {
	    	LOG.warn("The StrategyContext is either null or the request argument is not an" +
			" instance of StrategyContext. Hence, will simply return. Will not" +
			" execute any child Binding Strategy of the Nested Binding Strategy");
	    }
	    return request;
	}

	StrategyContext strategyMap = (StrategyContext)request;
	StrategyMode strategyMode = strategyMap.getStrategyMode();
	
        //Run the processing that belongs to this strategy before the children
        doExecute(strategyMap);

        Set<BindingStrategy> childBindingStrategies = getChildBindingStrategySet();
        ResponseFlowStyle strategyOrder = this.getResponseFlowStyle();
        // Example: with children A, B, C added in that order, REVERSE in mode OUT runs C, B, A;
        // REVERSE in any other mode, and SAME, both run A, B, C.
        switch(strategyOrder){
        case REVERSE:
        	if(strategyMode.equals(StrategyMode.OUT)){
        		executeBackward(strategyMap, childBindingStrategies);
        	}
        	else{
        		executeForward(strategyMap, childBindingStrategies);
        	}
        	break;
        default:
        	executeForward(strategyMap, childBindingStrategies);
        	break;
        }

        // Returns the context the children worked on, not the doExecute result; an exception from
        // a child stops the loop and propagates to the caller.
        return strategyMap;
    }

    /**
     * Override this method in any of the classes  that are inheriting from this
     * NestedBindingStrategy to inject behaviour which is specific to that strategy
     * @param request the strategy context
     * @return the strategy context
     */
    protected Object doExecute(StrategyContext request) throws CafException{
        return request;
    }

    @Override
    public void addChildBindingStrategy(BindingStrategy helperBindingStrategy) {
        helperBindingStrategySet.add(helperBindingStrategy);
    }

    @Override
    public Set<BindingStrategy> getChildBindingStrategySet() {
        return helperBindingStrategySet;
    }

    @Override
    public void setChildBindingStrategySet(
            Set<BindingStrategy> helperBindingStartegySet) {
        this.helperBindingStrategySet = helperBindingStartegySet;
    }

    /**
     * Setter for property: responseFlowStyle.
     * 
     * @param nestedStrategyExecutionOrder New value of property
     *            responseFlowStyle.
     */
	public void setResponseFlowStyle(ResponseFlowStyle nestedStrategyExecutionOrder) {
		this.responseFlowStyle = nestedStrategyExecutionOrder;
	}

    /**
     * Getter for property: responseFlowStyle.
     * 
     * @return Value of property responseFlowStyle.
     */
	public ResponseFlowStyle getResponseFlowStyle() {
		return responseFlowStyle;
	}
	
	private void executeForward(StrategyContext strategyMap, Set<BindingStrategy> childBindingStrategies) throws CafException{
        for (BindingStrategy childBS : childBindingStrategies) {
            childBS.execute(strategyMap);
        }		
	}
	
	private void executeBackward(StrategyContext strategyMap, Set<BindingStrategy> childBindingStrategies) throws CafException{
		// Requires the child set to be a LinkedHashSet; a set of another type passed to
		// setChildBindingStrategySet makes this cast throw ClassCastException.
		LinkedHashSet<BindingStrategy> set = (LinkedHashSet<BindingStrategy>)childBindingStrategies;
		createLinkedListFromSet(set);
		Iterator<BindingStrategy> itr = listBS.descendingIterator();
		while(itr.hasNext()){
			BindingStrategy childBS = itr.next();
            childBS.execute(strategyMap);
		}
	}
	
	private void createLinkedListFromSet(LinkedHashSet<BindingStrategy> setBS){
		if(listBS == null){
			synchronized(this){
				if(listBS == null){
					listBS = new LinkedList<BindingStrategy>(setBS);
				}
			}
		}
	}	
}
