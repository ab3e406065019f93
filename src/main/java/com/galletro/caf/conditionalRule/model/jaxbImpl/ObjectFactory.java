/*
 * Registry JAXB consults to build each bound class of this package; every method returns a new
 * instance with no fields set and no lists created.
 */
package com.galletro.caf.conditionalRule.model.jaxbImpl;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB factory class to instantiate the various model classes.
 *
 */
@XmlRegistry
public class ObjectFactory
{

  public ConditionalBlock createConditionalBlock()
  {
    return new ConditionalBlock();
  }

  public ConditionalRuleSet.Else createConditionalRuleSetElse()
  {
    return new ConditionalRuleSet.Else();
  }

  public ConditionalRuleSet.ElseIf createConditionalRuleSetElseIf()
  {
    return new ConditionalRuleSet.ElseIf();
  }

  public ConditionalRuleSet createConditionalRuleSet()
  {
    return new ConditionalRuleSet();
  }

  public ConditionalClause createConditionalClause()
  {
    return new ConditionalClause();
  }

  public ConditionalRuleSet.If createConditionalRuleSetIf()
  {
    return new ConditionalRuleSet.If();
  }
  
  /**
   * RuleSet and ConditionalRuleSet are the root elements here; the nested If, ElseIf and Else
   * types only appear inside a conditionalRuleSet element.
   */
  public RuleSet createRuleSet()
  {
    return new RuleSet();
  }
  
  public JaxbRuleBean createJaxbRuleBean()
  {
    return new JaxbRuleBean();
  }
}
