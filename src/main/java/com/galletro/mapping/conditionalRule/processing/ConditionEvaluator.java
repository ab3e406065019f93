package com.galletro.mapping.conditionalRule.processing;

import com.galletro.el.mapping.MappingContext;

/**
 * Decides whether the condition of a conditional block holds.
 */
public interface ConditionEvaluator {

	/**
	 * @return whether the condition holds
	 * @throws javax.el.ELException if the condition cannot be evaluated or is not a boolean
	 */
	public boolean evaluate(String condition, MappingContext mappingContext);
}
