package com.galletro.caf.ruleEngine.impl;

import com.galletro.caf.conditionalRule.model.ConditionalBlock;
import com.galletro.caf.conditionalRule.model.ConditionalClause;
import com.galletro.caf.conditionalRule.model.ConditionalRuleSet;
import com.galletro.caf.conditionalRule.model.RuleSet;
import com.galletro.caf.conditionalRule.model.RuleSetBean;
import com.galletro.caf.ruleEngine.ConditionalRuleEngine;
import com.galletro.caf.ruleEngine.ConditionalRuleEngineException;
import com.galletro.caf.ruleEngine.RuleEngineContext;
import com.galletro.caf.ruleEngine.RuleExecutor;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.el.mapping.MappingContext;
import com.galletro.mapping.conditionalRule.processing.ConditionEvaluator;
import com.galletro.mapping.conditionalRule.processing.impl.ExpressionBasedConditionEvaluator;

import java.util.List;
import java.util.Map;

/**
 * The rule engine that archives name in their Spring XML (property <code>ruleExecutor</code>).
 * It hands each rule bean of the rule set to the
 * rule executor, then for each conditional rule set runs the <code>if</code> block if its
 * condition holds, else the first <code>elseIf</code> whose condition holds, else the
 * <code>else</code> block, recursively. Conditions are evaluated, when reached, over the mapping
 * context of the rule engine context or, if it has none, over the objects its strategy context
 * holds then (so that a condition sees what an earlier rule stored). A
 * condition that cannot be evaluated or is not a boolean fails the run.
 */
public class DefaultConditionalRuleEngine implements ConditionalRuleEngine {

	private RuleExecutor ruleExecutor;
	private final ConditionEvaluator conditionEvaluator = new ExpressionBasedConditionEvaluator();

	public void executeRules(RuleSetBean rules, RuleEngineContext context) throws ConditionalRuleEngineException {
		if (rules == null || rules.getRuleSet() == null) {
			return;
		}
		RuleSet ruleSet = rules.getRuleSet();
		execute(ruleSet.getRuleBean(), ruleSet.getConditionalRuleSet(), context);
	}

	private void execute(List<Object> ruleBeans, List<ConditionalRuleSet> conditionalRuleSets,
			RuleEngineContext context) throws ConditionalRuleEngineException {
		if (ruleBeans != null) {
			for (Object rule : ruleBeans) {
				ruleExecutor.executeRule(context, rule);
			}
		}
		if (conditionalRuleSets != null) {
			for (ConditionalRuleSet conditionalRuleSet : conditionalRuleSets) {
				ConditionalBlock block = selectBlock(conditionalRuleSet, getMappingContext(context));
				if (block != null) {
					execute(block.getRuleBean(), block.getConditionalRuleSet(), context);
				}
			}
		}
	}

	private ConditionalBlock selectBlock(ConditionalRuleSet conditionalRuleSet, MappingContext mappingContext)
			throws ConditionalRuleEngineException {
		if (holds(conditionalRuleSet.getIf(), mappingContext)) {
			return conditionalRuleSet.getIf();
		}
		if (conditionalRuleSet.getElseIf() != null) {
			for (ConditionalRuleSet.ElseIfType elseIf : conditionalRuleSet.getElseIf()) {
				if (holds(elseIf, mappingContext)) {
					return elseIf;
				}
			}
		}
		return conditionalRuleSet.getElse();
	}

	private boolean holds(ConditionalClause clause, MappingContext mappingContext)
			throws ConditionalRuleEngineException {
		if (clause == null) {
			return false;
		}
		try {
			return conditionEvaluator.evaluate(clause.getCondition(), mappingContext);
		} catch (RuntimeException e) {
			ConditionalRuleEngineException failure = new ConditionalRuleEngineException(e.getMessage());
			failure.initCause(e);
			throw failure;
		}
	}

	private MappingContext getMappingContext(RuleEngineContext context) {
		Object mappingContext = context.getObject(MappingContext.class);
		if (mappingContext instanceof MappingContext) {
			return (MappingContext) mappingContext;
		}
		MappingContext objects = new MappingContext();
		Object strategyContext = context.getObject(StrategyContext.class);
		if (strategyContext instanceof StrategyContext) {
			for (Map.Entry<Object, Object> entry : ((StrategyContext) strategyContext).getAllObjects().entrySet()) {
				objects.addObject(entry.getKey(), entry.getValue());
			}
		}
		return objects;
	}

	public void setRuleExecutor(RuleExecutor ruleExecutor) {
		this.ruleExecutor = ruleExecutor;
	}
}
