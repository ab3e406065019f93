package com.galletro.caf.conditionalRule.model.jaxbImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for conditionalClause complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="conditionalClause">
 *   &lt;complexContent>
 *     &lt;extension base="conditionalBlock">
 *       &lt;attribute name="condition" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionalClause")
public class ConditionalClause
    extends ConditionalBlock
{
  @XmlAttribute(required = true)
  protected String condition;

  /**
   * Gets the value of the condition property.
   *
   * @return
   *     possible object is
   *     {@link String }
   *
   */
  public String getCondition()
  {
    return this.condition;
  }

  /**
   * Sets the value of the condition property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   *
   */
  public void setCondition(String value)
  {
    this.condition = value;
  }

}
