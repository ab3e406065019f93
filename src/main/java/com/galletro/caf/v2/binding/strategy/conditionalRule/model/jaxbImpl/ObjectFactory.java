/*
 * JAXB registry that builds the three binding model classes, each returned empty for JAXB to fill
 * while unmarshalling.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public BindLocationType createBindLocationType() {
		return new BindLocationType();
	}
	
	public BindingRuleSet createBindingRuleSet() {
		return new BindingRuleSet();
	}
	
	public BindingRule createBindingRule() {
		return new BindingRule();
	}
}
