package com.galletro.caf.conditionalRule.model.jaxbImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="conditionalRuleSet" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
{
    "ruleBean",
    "conditionalRuleSet"
})

@XmlRootElement(name = "ruleSet")
public class RuleSet
{
  @XmlElement(namespace = "http://www.galletro.com/1PA/conditional/1.0", required = true)
  protected List<JaxbRuleBean> ruleBean;

  @XmlElement(namespace = "http://www.galletro.com/1PA/conditional/1.0", required = true)
  protected List<ConditionalRuleSet> conditionalRuleSet;
  
  @XmlTransient
  protected List<Object> rules;

  /**
   * Gets the value of the ruleBean property.
   * 
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the ruleBean property.
   * 
   * <p>For example, to add a new item, do as follows:
   * <pre>
   *    getRuleBean().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link Object }
   * {@link Element }
   * 
   * 
   */
  public List<Object> getRuleBean()
  {
    if (ruleBean == null)
    {
      ruleBean = new ArrayList<JaxbRuleBean>();
    }
    if (rules == null)
    {
      rules = new ArrayList<Object>();
      for (JaxbRuleBean obj : ruleBean)
      {
        rules.add(obj.getRuleBean());
      }    
    }
    return this.rules;
  }
  /**
   * Gets the value of the conditionalRuleSet property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the conditionalRuleSet property.
   *
   * <p>For example, to add a new item, do as follows:
   * <pre>
   *    getConditionalRuleSet().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link ConditionalRuleSet }
   *
   *
   */
  public List<ConditionalRuleSet> getConditionalRuleSet()
  {
    if (conditionalRuleSet == null)
    {
      conditionalRuleSet = new ArrayList<ConditionalRuleSet>();
    }
    return this.conditionalRuleSet;
  }

}
