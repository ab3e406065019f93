/*
 * Gives a JAXB else block the ElseType interface; it has rules and nested sets but no condition.
 */
package com.galletro.caf.conditionalRule.model.wrapperImpl;

import com.galletro.caf.conditionalRule.model.ConditionalRuleSet;

public class ElseTypeImpl extends ConditionalBlockImpl implements ConditionalRuleSet.ElseType
{
  public ElseTypeImpl(com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalRuleSet.Else elseClause)
  {
    super(elseClause);
  }
}
