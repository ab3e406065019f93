package com.galletro.caf.exception;

/**
 * Raised when a CAF service cannot be initialized.
 */
public class CafInitException extends CafException {

	private static final long serialVersionUID = 1L;

	public CafInitException(String message) {
		super(message);
	}

	public CafInitException(String message, Throwable cause) {
		super(message, cause);
	}
}
