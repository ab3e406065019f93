/*
 * Registers the parser that Spring uses for bindingRuleSet elements in this XML namespace.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.spring;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class BindingNamespaceHandler extends NamespaceHandlerSupport {

	 public void init() {
	        registerBeanDefinitionParser("bindingRuleSet", new BindingRuleBeanDefinitionParser());
	    }
}
