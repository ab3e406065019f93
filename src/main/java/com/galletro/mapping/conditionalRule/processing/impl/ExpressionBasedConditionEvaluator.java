package com.galletro.mapping.conditionalRule.processing.impl;

import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.ELUtils;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.expression.ExpressionException;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.util.MappingConstants;
import com.galletro.mapping.conditionalRule.processing.ConditionEvaluator;

import javax.el.ELContext;

/**
 * Evaluates a condition as an expression over the objects of the mapping context. The result
 * must be a Boolean (or the text true or false); anything else is an error.
 */
public class ExpressionBasedConditionEvaluator implements ConditionEvaluator {

	private final ExpressionContextFactoryHelper helper;

	public ExpressionBasedConditionEvaluator() {
		this(null);
	}

	/**
	 * @param helper the expression setup used when the mapping context has none, may be null
	 */
	public ExpressionBasedConditionEvaluator(ExpressionContextFactoryHelper helper) {
		this.helper = helper;
	}

	public boolean evaluate(String condition, MappingContext mappingContext) {
		ELContext context;
		if (helper == null || mappingContext.getExpressionContextFactoryHelper() != null) {
			context = mappingContext.getSourceELContext();
		} else {
			context = helper.createELContext(mappingContext, mappingContext.getSourceResolvers(),
					mappingContext.getSourceVariables(), mappingContext.getSourceMethods());
		}
		Object value = ELUtils.evaluateExpression(condition, context, Object.class);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if ("true".equalsIgnoreCase(String.valueOf(value)) || "false".equalsIgnoreCase(String.valueOf(value))) {
			return Boolean.parseBoolean(value.toString());
		}
		throw new ExpressionException(MessageFormatter.formatMessage(null, "EXP_RSLVR0010",
				new Object[] { condition, value }, MappingConstants.MAP_MESSAGES));
	}
}
