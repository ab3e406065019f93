package com.galletro.caf.conditionalRule.model.jaxbImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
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
 *         &lt;element name="if" type="conditionalClause"/>
 *         &lt;element name="elseIf" type="conditionalClause" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="else" type="conditionalBlock" minOccurs="0"/>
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
    "_if",
    "elseIf",
    "_else"
})

@XmlRootElement(name = "conditionalRuleSet")
public class ConditionalRuleSet
{
  @XmlElement(name = "if", namespace = "http://www.galletro.com/1PA/conditional/1.0", required = true)
  protected If _if;

  @XmlElement(namespace = "http://www.galletro.com/1PA/conditional/1.0", required = true)
  protected List<ElseIf> elseIf;

  @XmlElement(name = "else", namespace = "http://www.galletro.com/1PA/conditional/1.0")
  protected Else _else;

  /**
   * Gets the value of the if property.
   *
   * @return
   *     possible object is
   *     {@link If }
   *
   */
  public If getIf()
  {
    return this._if;
  }

  /**
   * Sets the value of the if property.
   *
   * @param value
   *     allowed object is
   *     {@link If }
   *
   */
  public void setIf(If value)
  {
    this._if = value;
  }

  /**
   * Gets the value of the elseIf property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the elseIf property.
   *
   * <p>For example, to add a new item, do as follows:
   * <pre>
   *    getElseIf().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link ElseIf }
   *
   *
   */
  public List<ElseIf> getElseIf()
  {
    if (elseIf == null)
    {
      elseIf = new ArrayList<ElseIf>();
    }
    return this.elseIf;
  }

  /**
   * Gets the value of the else property.
   *
   * @return
   *     possible object is
   *     {@link Else }
   *
   */
  public Else getElse()
  {
    return this._else;
  }

  /**
   * Sets the value of the else property.
   *
   * @param value
   *     allowed object is
   *     {@link Else }
   *
   */
  public void setElse(Else value)
  {
    this._else = value;
  }

  /**
   * <p>Java class for anonymous complex type.
   *
   * <p>The following schema fragment specifies the expected content contained within this class.
   *
   * <pre>
   * &lt;complexType>
   *   &lt;complexContent>
   *     &lt;extension base="conditionalBlock">
   *     &lt;/extension>
   *   &lt;/complexContent>
   * &lt;/complexType>
   * </pre>
   *
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class Else
      extends ConditionalBlock
  {
  }

  /**
   * <p>Java class for anonymous complex type.
   *
   * <p>The following schema fragment specifies the expected content contained within this class.
   *
   * <pre>
   * &lt;complexType>
   *   &lt;complexContent>
   *     &lt;extension base="conditionalClause">
   *     &lt;/extension>
   *   &lt;/complexContent>
   * &lt;/complexType>
   * </pre>
   *
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class ElseIf
      extends ConditionalClause
  {
  }

  /**
   * <p>Java class for anonymous complex type.
   *
   * <p>The following schema fragment specifies the expected content contained within this class.
   *
   * <pre>
   * &lt;complexType>
   *   &lt;complexContent>
   *     &lt;extension base="conditionalClause">
   *     &lt;/extension>
   *   &lt;/complexContent>
   * &lt;/complexType>
   * </pre>
   *
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class If
      extends ConditionalClause
  {
  }

}
