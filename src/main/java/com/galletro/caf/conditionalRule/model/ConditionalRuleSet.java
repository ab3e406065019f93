package com.galletro.caf.conditionalRule.model;

public interface ConditionalRuleSet extends Strategy
{
      /** @rdf.description start="list of elseif's" ordered="true"
      nillable="false"
      typeRef="## no uri for this type"
      type="inherent" label="ElementProps1"
      typeQName="RuleBroker"
      */
      public java.util.List <ElseIfType> getElseIf();
           
      /** @rdf.description start="optional Else"
      nillable="false"
      typeRef="## no uri for this type"
      type="inherent" label="ElementProps3"
      typeQName="RuleBroker"
      */
      public ElseType getElse();
      public void setElse(ElseType value);

      /** @rdf.description start="mandatory If "
      nillable="false"
      typeRef="## no uri for this type"
      type="inherent" label="ElementProps4"
      typeQName="RuleBroker"
      */
      public IfType getIf();
      public void setIf(IfType value);


        /** @rdf.description
        start="if clause" ordered="true" nillable="false"
        typeRef="## no uri for this type"
	    type="inherent" label="ElementProps1"
        typeQName="RuleBroker"
        */
        public interface IfType extends ConditionalClause
        {
    
        }
        
        /** @rdf.description
        start="ElseIf Clause" ordered="true" nillable="false"
        typeRef="## no uri for this type"
	    type="inherent" label="ElementProps2"
        typeQName="RuleBroker"
        */
        public interface ElseIfType extends ConditionalClause
        { 
        
        }
               
        /** @rdf.description
        start="Else  " ordered="true" nillable="false"
        typeRef="## no uri for this type"
	    type="inherent" label="ElementProps1"
        typeQName="RuleBroker"
        */
        public interface ElseType extends ConditionalBlock
        { 
        
        }
 
}
