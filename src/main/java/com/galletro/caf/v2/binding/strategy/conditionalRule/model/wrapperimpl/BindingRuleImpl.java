/*
 * Adapts a JAXB binding rule to the model BindingRule interface, wrapping its from and to
 * locations in BindLocationTypeImpl when first asked for.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.model.wrapperimpl;

import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindLocationType;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRule;

public class BindingRuleImpl implements BindingRule {
	
	private com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRule rule;
	private BindLocationTypeImpl from;
	private BindLocationTypeImpl to;
	
	public BindingRuleImpl(com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRule rule){
		this.rule = rule;
	}

	public BindLocationType getFrom() {
		// The wrapper is made once and cached, so repeated calls return the same object. The JAXB
		// rule itself must be non-null. A null location still yields a wrapper, and that wrapper's
		// getters return null.
		if(from==null)
			from = new BindLocationTypeImpl(this.rule.getFrom());

		return from;
	}

	public BindLocationType getTo() {
		if(to==null)
			to = new BindLocationTypeImpl(this.rule.getTo());


		return to;
	}

	public void setTo(BindLocationType value) {
	}

	public void setFrom(BindLocationType value) {
	}

}
