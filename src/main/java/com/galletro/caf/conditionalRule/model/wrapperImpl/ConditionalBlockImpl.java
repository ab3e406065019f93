/*
 * Adapts a JAXB conditional block to the ConditionalBlock interface. Rule objects come straight
 * from the JAXB block, and each nested JAXB rule set is wrapped in a ConditionalRuleSetImpl, which
 * wraps its own if, elseIf and else blocks, so callers walk the whole tree through interfaces.
 */
package com.galletro.caf.conditionalRule.model.wrapperImpl;

import com.galletro.caf.conditionalRule.model.ConditionalBlock;
import com.galletro.caf.conditionalRule.model.ConditionalRuleSet;
import com.galletro.caf.conditionalRule.model.StrategyNodeType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConditionalBlockImpl implements ConditionalBlock
{

  private com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalBlock block;

  private List<Object> ruleBean;

  private List<ConditionalRuleSet> conRuleSetList;

  public ConditionalBlockImpl(com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalBlock block)
  {
    this.block = block;
  }

  /**
   * Caches the JAXB block's own list of unwrapped rule objects, so this wrapper and the block
   * return the same list instance.
   */
  public List<Object> getRuleBean()
  {
    if (ruleBean == null)
    {
      List<Object> blockRuleBean = block.getRuleBean();
      if (blockRuleBean == null)
      {
        return null;
      }
      ruleBean = blockRuleBean;
    }
    return ruleBean;
  }

  public List<ConditionalRuleSet> getConditionalRuleSet()
  {
    if (block == null)
    {
      return null;
    }
    List<com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet> ruleSetList = block.getConditionalRuleSet();
    if (ruleSetList == null)
    {
      return null;
    }
    // A fresh list of new wrappers is built on each call, so the wrappers returned differ from one
    // call to the next.
    conRuleSetList = new ArrayList<ConditionalRuleSet>();
    Iterator<com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet> itr = ruleSetList.iterator();
    while (itr.hasNext())
    {
      conRuleSetList.add(new ConditionalRuleSetImpl(itr.next()));
    }
    return conRuleSetList;
  }

  public StrategyNodeType getNodeType()
  {
    return StrategyNodeType.CONDITIONAL_BLOCK;
  }
}
