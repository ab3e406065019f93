package com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * It is used to marshall/unmarshall all bindingRules. It contains one method of 
 * getBindingRule which will return a list of BindingRule objects created in xml.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "bindingRule"
})
@XmlRootElement(name = "bindingRuleSet")
public class BindingRuleSet
{

    @XmlElement(namespace = "http://www.galletro.com/1PA/binding/1.0", required = true)
    protected List<BindingRule> bindingRule;

    public List<BindingRule> getBindingRule() {
        if (bindingRule == null) {
        	bindingRule = new ArrayList<BindingRule>();
        }
    return this.bindingRule;
}
}
