package com.galletro.common.ehnlog;

/**
 * Raised when a log context cannot be set up.
 */
public class LogException extends Exception {

	private static final long serialVersionUID = 1L;

	public LogException(String message) {
		super(message);
	}
}
