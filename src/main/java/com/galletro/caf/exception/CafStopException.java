package com.galletro.caf.exception;

/**
 * Raised when a CAF service cannot be stopped.
 */
public class CafStopException extends CafException {

	private static final long serialVersionUID = 1L;

	public CafStopException(String message, Throwable cause) {
		super(message, cause);
	}
}
