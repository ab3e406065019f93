/*
 * Wraps one JAXB conditional rule set, exposing its if, elseIf and else parts as IfTypeImpl,
 * ElseIfTypeImpl and ElseTypeImpl. Each part is wrapped on first access and cached in its field,
 * so repeated calls return the same wrapper objects.
 */
package com.galletro.caf.conditionalRule.model.wrapperImpl;

import com.galletro.caf.conditionalRule.model.ConditionalRuleSet;
import com.galletro.caf.conditionalRule.model.StrategyNodeType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Default wrapper implementation of ConditionalRuleSet over the JAXB model.
 */
public class ConditionalRuleSetImpl implements ConditionalRuleSet
{
  private com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet conRuleSet;

  private IfType ifClause;

  private List<ElseIfType> elseIfClauseList;

  private ElseType elseClause;

  public ConditionalRuleSetImpl(com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet conRuleSet)
  {
    this.conRuleSet = conRuleSet;
  }

  public ElseType getElse()
  {
    // A missing else is not cached, so an else set on the JAXB object later is wrapped on the next
    // call.
    if (elseClause == null)
    {
      if (conRuleSet.getElse() == null)
      {
        return null;
      }
      this.elseClause = new ElseTypeImpl(conRuleSet.getElse());
    }
    return this.elseClause;
  }

  public List<ElseIfType> getElseIf()
  {
    if (this.elseIfClauseList == null)
    {
      if (conRuleSet.getElseIf() == null)
      {
        return null;
      }
      List<com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet.ElseIf> elseIfList = conRuleSet.getElseIf();
      Iterator<com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet.ElseIf> itr = elseIfList.iterator();
      // Wrappers keep JAXB order: two elseIf elements give a list of two ElseIfTypeImpl, first
      // clause first. Built once, so later JAXB additions do not show.
      this.elseIfClauseList = new ArrayList<ElseIfType>();
      while (itr.hasNext())
      {
        elseIfClauseList.add(new ElseIfTypeImpl(itr.next()));
      }
    }
    return this.elseIfClauseList;
  }

  public IfType getIf()
  {
    if (ifClause == null)
    {
      if (conRuleSet.getIf() == null)
      {
        return null;
      }
      ifClause = new IfTypeImpl(conRuleSet.getIf());
    }
    return ifClause;
  }

  public void setElse(ElseType value)
  {
    
  }

  public void setIf(IfType value)
  {
    
  }

  public StrategyNodeType getNodeType()
  {
    return StrategyNodeType.CONDITIONAL_RULE_SET;
  }


 

}
