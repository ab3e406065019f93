/*
 * Mutable holder that AdaptersRuleSetParser fills. It adds to the lists the getters return and
 * sets the properties once per block.
 */
package com.galletro.mapping.conditionalRule.model.impl;

import com.galletro.mapping.conditionalRule.model.AdaptersRuleSet;
import com.galletro.mapping.conditionalRule.model.ConditionalBlockInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The rule set the conditional mapping parser builds.
 */
public class AdaptersRuleSetImpl implements AdaptersRuleSet {

	/**
	 * The getters hand out these lists themselves, so adding through getRules or
	 * getConditionalRuleSets changes this rule set.
	 */
	private final List<Object> rules = new ArrayList<Object>();
	private final List<List<ConditionalBlockInfo>> conditionalRuleSets = new ArrayList<List<ConditionalBlockInfo>>();
	/**
	 * Null when the block had no property element, and only stage blocks get one.
	 * ConditionalRuleSetExecutorImpl then adds nothing to the mapping context.
	 */
	private Properties properties;

	public List<Object> getRules() {
		return rules;
	}

	public List<List<ConditionalBlockInfo>> getConditionalRuleSets() {
		return conditionalRuleSets;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
