package com.galletro.el.expression;

import com.galletro.el.mapping.MappingContext;

import de.odysseus.el.ExpressionFactoryImpl;
import de.odysseus.el.util.SimpleContext;

import javax.el.ELContext;
import javax.el.ExpressionFactory;

/**
 * Evaluates and assigns <code>${...}</code> expressions with the expression engine. With a
 * {@link MappingContext}, reading uses its source EL context and writing its target EL context
 * (see {@link MappingContext#getSourceELContext()}). Failures are thrown as
 * {@link javax.el.ELException}s.
 */
public final class ELUtils {

	private static final ExpressionFactory FACTORY = new ExpressionFactoryImpl();

	private ELUtils() {
	}

	static ExpressionFactory getExpressionFactory() {
		return FACTORY;
	}

	/**
	 * Evaluates an expression that needs no mapping context.
	 */
	public static Object evaluateExpression(String expression) {
		return evaluateExpression(expression, new SimpleContext(), Object.class);
	}

	/**
	 * Evaluates an expression against the objects of a mapping context.
	 * 
	 * @param expression the expression (its string form is used), may be null
	 * @param mappingContext the mapping context, may be null
	 */
	public static Object evaluateExpression(Object expression, MappingContext mappingContext) {
		if (expression == null) {
			return null;
		}
		MappingContext context = (mappingContext != null) ? mappingContext : new MappingContext();
		return evaluateExpression(expression.toString(), context.getSourceELContext(), Object.class);
	}

	/**
	 * Assigns a value to the target an expression names, for example
	 * <code>${idl.param.customer}</code>.
	 */
	public static void setExpressionValue(String expression, Object value, MappingContext mappingContext) {
		MappingContext context = (mappingContext != null) ? mappingContext : new MappingContext();
		setExpressionValue(expression, value, context.getTargetELContext());
	}

	public static Object evaluateExpression(String expression, ELContext context, Class<?> expectedType) {
		return FACTORY.createValueExpression(context, expression, expectedType).getValue(context);
	}

	public static void setExpressionValue(String expression, Object value, ELContext context) {
		FACTORY.createValueExpression(context, expression, Object.class).setValue(context, value);
	}
}
