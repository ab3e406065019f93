/*
 * Wraps the JAXB root rule set as the RuleSet interface and is the entry to the wrapper tree. Rule
 * objects are the JAXB set's unwrapped list, and each JAXB conditional rule set is wrapped in a
 * ConditionalRuleSetImpl.
 */
package com.galletro.caf.conditionalRule.model.wrapperImpl;

import com.galletro.caf.conditionalRule.model.ConditionalRuleSet;
import com.galletro.caf.conditionalRule.model.RuleSet;
import com.galletro.caf.conditionalRule.model.StrategyNodeType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the default implementation of RuleSet over the JAXB model.
 * Note: The developers might want to have their own implementations of
 * RuleSet, depending on their XML grammar
 *
 */
public class RuleSetImpl implements RuleSet
{
  private List<Object> ruleBean;
  
  private List<ConditionalRuleSet> conRuleSetList;
  
  private com.galletro.caf.conditionalRule.model.jaxbImpl.RuleSet ruleSet;
  
  public RuleSetImpl(com.galletro.caf.conditionalRule.model.jaxbImpl.RuleSet ruleSet)
  {
    this.ruleSet = ruleSet;
  }
  
  public List<Object> getRuleBean()
  {
    if (ruleBean == null)
    {
      // Takes the JAXB set's cached list of unwrapped rule objects itself rather than a copy.
      this.ruleBean = this.ruleSet.getRuleBean();
    }
    return this.ruleBean;
  }
  
  public List<ConditionalRuleSet> getConditionalRuleSet()
  {
    if (conRuleSetList == null)
    {
      List<com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet> ruleSetList = this.ruleSet.getConditionalRuleSet();
      if (ruleSetList == null)
      {
        return null;
      }
      // Built on first call and kept, so later calls return the same wrappers and ignore sets
      // added to the JAXB list afterwards.
      conRuleSetList = new ArrayList<ConditionalRuleSet>();
      Iterator<com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet> itr = ruleSetList.iterator();
      while(itr.hasNext())
      {
        conRuleSetList.add(new ConditionalRuleSetImpl((itr.next())));
      }
    }
    return conRuleSetList;
  }

  public StrategyNodeType getNodeType()
  {
    return StrategyNodeType.RULE_SET;
  }
}
