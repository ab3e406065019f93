package com.galletro.mapping.conditionalRule.processing.impl;

import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.mapping.LogMessageInfo;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.el.mapping.RuleSet;
import com.galletro.el.mapping.log.RulesLogMessageMap;
import com.galletro.el.util.MappingConstants;
import com.galletro.mapping.conditionalRule.model.AdaptersRuleSet;
import com.galletro.mapping.conditionalRule.model.ConditionalBlockInfo;
import com.galletro.mapping.conditionalRule.processing.ConditionEvaluator;
import com.galletro.mapping.conditionalRule.processing.ConditionalRuleSetExecutor;

import java.util.List;
import java.util.Properties;

/**
 * Runs an {@link AdaptersRuleSet}: its properties go into the mapping context, its rules run,
 * then of each conditional rule set the first block whose condition holds (an else block always
 * holds) runs the same way. When the mapping context has a message log, rule errors are recorded
 * there (a block's under the block) and a condition that fails is recorded in the conditional
 * rule queue, and then no block of its set runs; without a log, errors are thrown.
 */
public class ConditionalRuleSetExecutorImpl implements ConditionalRuleSetExecutor {

	private final MappingManager mappingManager;
	private final ConditionEvaluator conditionEvaluator;

	public ConditionalRuleSetExecutorImpl(MappingManager mappingManager, ConditionEvaluator conditionEvaluator) {
		this.mappingManager = mappingManager;
		this.conditionEvaluator = conditionEvaluator;
	}

	public void executeRuleSet(RuleSet ruleSet, MappingContext mappingContext) {
		if (!(ruleSet instanceof AdaptersRuleSet)) {
			return;
		}
		AdaptersRuleSet rules = (AdaptersRuleSet) ruleSet;
		Properties properties = rules.getProperties();
		if (properties != null) {
			mappingContext.addObject(Properties.class, properties);
		}
		execute(rules, mappingContext, mappingContext.getLogMapForRules());
	}

	private void execute(AdaptersRuleSet rules, MappingContext mappingContext, RulesLogMessageMap logMap) {
		for (Object rule : rules.getRules()) {
			mappingManager.executeRule(rule, mappingContext, logMap);
		}
		for (List<ConditionalBlockInfo> blocks : rules.getConditionalRuleSets()) {
			ConditionalBlockInfo block = selectBlock(blocks, mappingContext, logMap);
			if (block != null) {
				execute(block.getRuleSet(), mappingContext, (logMap == null) ? null : logMap.getBlockLogMap(block));
			}
		}
	}

	private ConditionalBlockInfo selectBlock(List<ConditionalBlockInfo> blocks, MappingContext mappingContext,
			RulesLogMessageMap logMap) {
		for (ConditionalBlockInfo block : blocks) {
			if (block.getCondition() == null) {
				return block;
			}
			try {
				if (conditionEvaluator.evaluate(block.getCondition(), mappingContext)) {
					return block;
				}
			} catch (RuntimeException e) {
				if (logMap == null) {
					throw e;
				}
				String message = MessageFormatter.formatMessage(null, "MAP0063",
						new Object[] { block, e.getMessage() }, MappingConstants.MAP_MESSAGES);
				logMap.getConditionalRuleQueue().add(new LogMessageInfo(message, e));
				return null;
			}
		}
		return null;
	}
}
