package com.galletro.mapping.conditionalRule.model;

import com.galletro.el.mapping.RuleSet;

import java.util.List;
import java.util.Properties;

/**
 * The rules of one mapping stage with its conditional rule sets: the rules run first, in
 * document order; then, for each conditional rule set, the first of its blocks (if, elseIf...,
 * else) whose condition holds.
 */
public interface AdaptersRuleSet extends RuleSet {

	/**
	 * @return the parsed rules (as the MappingManager parses them)
	 */
	public List<Object> getRules();

	/**
	 * @return the conditional rule sets, each the list of its blocks in order
	 */
	public List<List<ConditionalBlockInfo>> getConditionalRuleSets();

	/**
	 * @return the properties of the stage, or null
	 */
	public Properties getProperties();
}
