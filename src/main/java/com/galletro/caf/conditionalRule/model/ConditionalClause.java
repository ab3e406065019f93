package com.galletro.caf.conditionalRule.model;

public interface ConditionalClause extends ConditionalBlock, Strategy 
{
      /** @rdf.description start="condition expression"
      type="inherent" label="AttributeProps1" */
      public java.lang.String getCondition();

      /** @rdf.description start="Sets the condition expression."
      */
      public void setExpression (java.lang.String value);
}
