package com.galletro.adapters.util.dom;

/**
 * Raised when a utility cannot parse or write a document.
 */
public class UtilException extends Exception {

	private static final long serialVersionUID = 1L;

	public UtilException(Throwable cause) {
		super(cause);
	}

	public UtilException(String message, Throwable cause) {
		super(message, cause);
	}
}
