package com.galletro.caf.camel.component.oe.rest;

import com.galletro.adapters.v2.binding.strategy.impl.NestedBindingStrategy;
import com.galletro.adapters.v2.binding.strategy.impl.ResponseFlowStyle;
import com.galletro.caf.exception.CafException;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A custom Binding Strategy NestedBindingStrategy that is used to bind the 
 * input and output parameters of OpenEdge IDL in Camel and vice versa.
 *
 */
public class OENestedBindingStrategy extends NestedBindingStrategy {
	private static Log LOG = LogFactory.getLog(OENestedBindingStrategy.class);

	private Set<BindingStrategy> helperBindingStrategySet = new LinkedHashSet<BindingStrategy>();

    private ResponseFlowStyle responseFlowStyle =  ResponseFlowStyle.SAME;
    private volatile LinkedList<BindingStrategy> listBS = null;

	@Override
	public Object execute(Object obj) throws CafException
	{
		// The binding itself is done by the nested strategy
		super.execute(obj);

		StrategyContext ctx = (StrategyContext)obj;
		ctx.getStrategyMode();
		return ctx;
	}

}
