package com.galletro.el.expression;

import javax.el.ELException;

/**
 * Raised when an expression cannot be resolved or evaluated. It is an
 * {@link ELException}, so the expression engine passes it through unwrapped.
 */
public class ExpressionException extends ELException {

	private static final long serialVersionUID = 1L;

	public ExpressionException(String message) {
		super(message);
	}
}
