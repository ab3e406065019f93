package com.galletro.caf.conditionalRule.model;

/** @rdf.description
 *       start="
 *           For a strategy strucuture:
 *           
 *              StrategyA 		has the following structure
 *                  					<orderedRef local:type="rule" idref="ruleA"/>
 *           							<orderedRef local:type="rule" idref="ruleB"/>
 *           							<orderedRef local:type="rule" idref="ruleC"/>
 *           					
 *              StrategyB		has the following structure
 *           						<orderedRef local:type="strategy" idref="StrategyA"/>
 *              					<orderedRef local:type="strategy" idref="StrategyD"/>
 *           
 *              ConditionalStrategy strategyC defined as 
 *           						<if condition="A " strategyRef="StrategyA"/>
 *           						<elseif condition="B" strategyRef="StrategyB"/>
 *           						<else strategyRef="StrategyC"/>
 *           					
 *              proposed structure looks like this:
 *           
 * ConditionalRuleSet(1) -- (1) ConditioanlBlock
 *            				          (1) -- (*) ConditionalRuleSet(Decouple the ruleBeans under ConditionalBlock by 
 * 									  creating one ConditionalRuleSet under each Else,If,ElseIf)
															(1) -- (*) RuleBean
															(1) -- (*) ConditioanlBlock - created under each Else,If,ElseIf
																				    (1) -- (*) RuleBean
																				    (1) -- (*) ConditioanlRuleSet 
																						                (1) -- (*) RuleBean
 *           
 *  In the decoupled structure,
 *  		to get the rule Set , recurse down the ConditionalBlock
"/>
 *          
 *          
 */

public interface ConditionalBlock extends Strategy
{
       /** @rdf.description start="start of block "
       ordered="true" nillable="false"
       typeRef="## no uri for this type"
       type="inherent" label="ElementProps1"
       typeQName="RuleBroker"
       */
       public java.util.List<java.lang.Object> getRuleBean();

       /** @rdf.description start="Conditional RuleSet Blocks"
       ordered="true" nillable="false"
       typeRef="## no uri for this type"
       type="inherent" label="ElementProps1"
       typeQName="RuleBroker"
       */
       public java.util.List<ConditionalRuleSet> getConditionalRuleSet();
 }
