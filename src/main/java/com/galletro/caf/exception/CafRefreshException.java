package com.galletro.caf.exception;

/**
 * Raised when a CAF service cannot be refreshed.
 */
public class CafRefreshException extends CafException {

	private static final long serialVersionUID = 1L;

	public CafRefreshException(String message) {
		super(message);
	}
}
