package com.galletro.caf.exception;

/**
 * Base of the checked exceptions the CAF service raises.
 */
public class CafException extends Exception {

	private static final long serialVersionUID = 1L;

	public CafException(String message) {
		super(message);
	}

	public CafException(Throwable cause) {
		super(cause);
	}

	public CafException(String message, Throwable cause) {
		super(message, cause);
	}
}
