/*
 * Lets a Spring XML configuration declare a bindingRuleSet element. The element is unmarshalled
 * with JAXB, wrapped into the model rule set, and set as the bindingRuleSet property of a
 * BindingRuleSetBean definition. BindingNamespaceHandler supplies this parser. One JAXB context is
 * created on the first parse and shared by later ones.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.spring;

import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindingRuleSetBean;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRule;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRuleSet;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.wrapperimpl.BindingRuleModelGenerator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.w3c.dom.Element;

public class BindingRuleBeanDefinitionParser extends AbstractSingleBeanDefinitionParser {


    /**
     * Created on the first parse and reused for every later parse, since building a JAXBContext is
     * costly.
     */
    private static JAXBContext jc;

    @Override
    protected Class<?> getBeanClass(Element element) {
        return BindingRuleSetBean.class;
    }

    @Override
    protected void doParse(Element element, BeanDefinitionBuilder bean) {

        try {

	    if(jc==null){
		// The context path is the package of the generated classes, so JAXB locates them through
		// that package's ObjectFactory or jaxb.index.
		jc = JAXBContext.newInstance(BindingRule.class.getPackage().getName());
	    }

	    Unmarshaller unmarshaller = jc.createUnmarshaller();
	    Object obj = unmarshaller.unmarshal(element);

	    // Root elements without an XmlRootElement mapping come back wrapped in a JAXBElement, and
	    // unwrapping gives the bare rule set in either case.
	    if(obj instanceof JAXBElement){
		obj = ((JAXBElement)obj).getValue();
	    }
	    
	    // The cast assumes the root element maps to BindingRuleSet. When no object results, the
	    // property is left unset.
	    if(obj!=null) {
	        BindingRuleModelGenerator model = new BindingRuleModelGenerator((BindingRuleSet)obj);
	        bean.addPropertyValue("bindingRuleSet", model.getBindingRuleSet());
	    }

	} catch (JAXBException e) {
	    // an unparsable rule set fails the configuration instead of leaving the bean without rules
	    throw new BeanDefinitionStoreException("Cannot read the binding rule set " + element.getAttribute("id"), e);
	}
    }

   

}
