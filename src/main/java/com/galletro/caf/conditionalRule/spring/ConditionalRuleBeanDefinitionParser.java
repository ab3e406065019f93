/*
 * Turns a "ruleSet" element in Spring XML into a RuleSetBean definition. doParse unmarshals the
 * element with JAXB, using the RuleSet package plus an optional ruleBeanType attribute as the
 * context path. It reuses one JAXBContext per path from a static map shared by all parser
 * instances. It then wraps the result with WrapperModelGenerator and sets the wrapped rule set as
 * the bean's "ruleSet" property. JAXB failures are logged and rethrown as
 * BeanDefinitionStoreException.
 */
package com.galletro.caf.conditionalRule.spring;

import com.galletro.caf.conditionalRule.model.RuleSetBean;
import com.galletro.caf.conditionalRule.model.jaxbImpl.RuleSet;
import com.galletro.caf.conditionalRule.model.wrapperImpl.WrapperModelGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.w3c.dom.Element;

public class ConditionalRuleBeanDefinitionParser extends AbstractSingleBeanDefinitionParser {

	private Log LOG = LogFactory.getLog(ConditionalRuleBeanDefinitionParser.class);
	/**
	 * JAXBContext creation is expensive, so contexts are kept here keyed by context path and
	 * reused across parses.
	 */
	private static final Map<String, JAXBContext> contexts = new ConcurrentHashMap<String, JAXBContext>();

	@Override
	protected Class<?> getBeanClass(Element element) {
		return RuleSetBean.class;
	}

	@Override
	protected void doParse(Element element, BeanDefinitionBuilder bean) {
		Unmarshaller u;
		try {
			String ruleBeanType = element.getAttribute("ruleBeanType");
			String ruleSetPkg = RuleSet.class.getPackage().getName();
			// JAXB context paths are colon-separated package lists. With ruleBeanType "a.b" the
			// path is the RuleSet package followed by ":a.b"; with an empty attribute it is the
			// RuleSet package alone.
			String contextPath = (ruleBeanType == null || ruleBeanType.length() <= 0) ? ruleSetPkg : ruleSetPkg + ":"
					+ ruleBeanType;
			JAXBContext jc = contexts.get(contextPath);
			if (null == jc) {
				jc = JAXBContext.newInstance(contextPath);
				contexts.put(contextPath, jc);
			}
			u = jc.createUnmarshaller();
			Object obj = u.unmarshal(element);
			// unmarshal returns a JAXBElement wrapper when the root type is not itself a root
			// element class, so the value is unwrapped to reach the RuleSet.
			if (obj instanceof JAXBElement) {
				obj = ((JAXBElement<?>) obj).getValue();
			}
			// A null value leaves the ruleSet property unset; a root of any type other than
			// RuleSet fails the cast below.
			if (null != obj) {
				WrapperModelGenerator model = new WrapperModelGenerator((RuleSet) obj);
				bean.addPropertyValue("ruleSet", model.getBindingRuleSet());
			}
		} catch (JAXBException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Cannot read the rule set " + element.getAttribute("id"), e);
			}
			throw new BeanDefinitionStoreException("Cannot read the rule set " + element.getAttribute("id"), e);
		}
	}
}
