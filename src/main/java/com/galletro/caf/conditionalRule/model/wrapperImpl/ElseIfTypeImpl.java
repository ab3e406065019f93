/*
 * Gives a JAXB elseIf clause the ElseIfType interface; condition, rules and nested sets come from
 * ConditionalClauseImpl.
 */
package com.galletro.caf.conditionalRule.model.wrapperImpl;

import com.galletro.caf.conditionalRule.model.ConditionalRuleSet;

public class ElseIfTypeImpl extends ConditionalClauseImpl implements ConditionalRuleSet.ElseIfType
{
  public ElseIfTypeImpl(com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet.ElseIf elseIfClause)
  {
    super(elseIfClause);
  }
}
