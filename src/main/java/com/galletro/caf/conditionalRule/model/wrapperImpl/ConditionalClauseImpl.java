/*
 * Adds the condition string of a JAXB if or elseIf clause to the block wrapper, which reads rules
 * and nested sets from the same JAXB object.
 */
package com.galletro.caf.conditionalRule.model.wrapperImpl;

import com.galletro.caf.conditionalRule.model.ConditionalClause;

public class ConditionalClauseImpl extends ConditionalBlockImpl implements ConditionalClause
{
  private com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalClause clause;

  private String condition;

  public ConditionalClauseImpl(com.galletro.caf.conditionalRule.model.jaxbImpl.ConditionalClause clause)
  {
    super(clause);
    this.clause = clause;
  }

  public String getCondition()
  {
    // Cached once non-null; a null condition is read again on the next call.
    if (condition == null)
    {
      condition = clause.getCondition();
    }
    return condition;
  }
  
  public void setExpression(String value)
  {
    
  }
}
