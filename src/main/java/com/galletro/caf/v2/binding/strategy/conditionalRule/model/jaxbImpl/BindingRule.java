/*
 * JAXB-mapped form of one binding rule, read from or written as a bindingRule XML element. Field
 * access means JAXB fills the from and to fields directly, in that order, instead of going through
 * the setters.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represent one individual binding rule.
 * An object of this class has a <code>from</code> and a <code>to</code>
 * <code>BindLocationType</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "from",
    "to"
})
@XmlRootElement(name = "bindingRule")
public class BindingRule
{

    // Both ends are marked required in the binding namespace, so a schema built from this class
    // requires each rule to have a from and a to element.
    @XmlElement(namespace = "http://www.galletro.com/1PA/binding/1.0", required = true)
    protected BindLocationType from;
    @XmlElement(namespace = "http://www.galletro.com/1PA/binding/1.0", required = true)
    protected BindLocationType to;

    public BindLocationType getFrom() {
        return from;
    }

    public void setFrom(BindLocationType value) {
        this.from = value;
    }

    public BindLocationType getTo() {
        return to;
    }

    public void setTo(BindLocationType value) {
        this.to = value;
    }

}
