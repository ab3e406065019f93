/*
 * Registers the rule-set definition parser for the "ruleSet" element, so Spring XML configs can
 * declare rule-set beans.
 */
package com.galletro.caf.conditionalRule.spring;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class ConditionalNamespaceHandler extends NamespaceHandlerSupport {

	public void init() {
		registerBeanDefinitionParser("ruleSet", new ConditionalRuleBeanDefinitionParser());
	}

}
