package com.galletro.el.mapping.log;

import com.galletro.el.mapping.LogMessageInfo;
import com.galletro.el.mapping.model.RuleInfo;
import com.galletro.mapping.conditionalRule.model.ConditionalBlockInfo;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * The messages recorded while mapping rules ran: per rule, for the conditions, and per
 * conditional block that ran (with the same structure, nested).
 */
public class RulesLogMessageMap {

	private final Map<RuleInfo, Queue<LogMessageInfo>> logMap = new LinkedHashMap<RuleInfo, Queue<LogMessageInfo>>();
	private final Queue<LogMessageInfo> conditionalRuleQueue = new LinkedList<LogMessageInfo>();
	private final Map<ConditionalBlockInfo, RulesLogMessageMap> condLogMap = new LinkedHashMap<ConditionalBlockInfo, RulesLogMessageMap>();

	public Map<RuleInfo, Queue<LogMessageInfo>> getLogMap() {
		return logMap;
	}

	public Queue<LogMessageInfo> getConditionalRuleQueue() {
		return conditionalRuleQueue;
	}

	public Map<ConditionalBlockInfo, RulesLogMessageMap> getCondLogMap() {
		return condLogMap;
	}

	public void addRuleMessage(RuleInfo rule, LogMessageInfo info) {
		Queue<LogMessageInfo> queue = logMap.get(rule);
		if (queue == null) {
			queue = new LinkedList<LogMessageInfo>();
			logMap.put(rule, queue);
		}
		queue.add(info);
	}

	/**
	 * @return the message map of a conditional block, created on first use
	 */
	public RulesLogMessageMap getBlockLogMap(ConditionalBlockInfo block) {
		RulesLogMessageMap blockMap = condLogMap.get(block);
		if (blockMap == null) {
			blockMap = new RulesLogMessageMap();
			condLogMap.put(block, blockMap);
		}
		return blockMap;
	}
}
