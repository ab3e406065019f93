/*
 * Turns an unmarshalled JAXB RuleSet into the interface model; a null rule set gives null,
 * otherwise each call returns a new RuleSetImpl.
 */
package com.galletro.caf.conditionalRule.model.wrapperImpl;

import com.galletro.caf.conditionalRule.model.jaxbImpl.RuleSet;

public class WrapperModelGenerator
{
  private RuleSet ruleSet;
  
  public WrapperModelGenerator(RuleSet ruleSet)
  {
    this.ruleSet = ruleSet;
  }
  
  public com.galletro.caf.conditionalRule.model.RuleSet getBindingRuleSet()
  {
    if (this.ruleSet == null)
    {
      return null;
    }
    return new RuleSetImpl(this.ruleSet);
  }
}
