package com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One end of a binding rule (<code>from</code> or <code>to</code>): the kind of location in
 * <code>valueType</code> (for example CAMEL_BODY, CAMEL_EXCHANGE_PROPERTY, EXPRESSION), the
 * location itself in <code>value</code>, and an optional <code>description</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bindLocationType")
public class BindLocationType
{

    @XmlAttribute
    protected String value;
    @XmlAttribute
    protected String valueType;
    @XmlAttribute
    protected String description;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String value) {
        this.valueType = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

}
