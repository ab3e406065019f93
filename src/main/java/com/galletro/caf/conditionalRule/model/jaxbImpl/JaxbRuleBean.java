/*
 * Holds the single child element found inside a ruleBean element, for the JAXB block and rule set
 * to unwrap.
 */
package com.galletro.caf.conditionalRule.model.jaxbImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 *         	  &lt;element ref="ruleBean" maxOccurs="unbounded" minOccurs="0"/>
 *   
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ruleBean")
public class JaxbRuleBean
{
  /**
   * Lax any-element: a child known to the JAXBContext becomes its bound object, otherwise a DOM
   * Element.
   */
  @XmlAnyElement(lax = true)
  protected Object ruleBean;
  
  public Object getRuleBean()
  {
    return ruleBean;
  }
}
