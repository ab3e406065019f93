package com.galletro.caf.exception;

/**
 * Raised when a CAF service cannot serve a request.
 */
public class CafServiceException extends CafException {

	private static final long serialVersionUID = 1L;

	public CafServiceException(String message) {
		super(message);
	}

	public CafServiceException(Throwable cause) {
		super(cause);
	}

	public CafServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
