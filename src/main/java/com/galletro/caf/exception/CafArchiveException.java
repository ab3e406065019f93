package com.galletro.caf.exception;

/**
 * Raised when a service archive cannot be read or staged.
 */
public class CafArchiveException extends CafException {

	private static final long serialVersionUID = 1L;

	public CafArchiveException(String message) {
		super(message);
	}

	public CafArchiveException(Throwable cause) {
		super(cause);
	}
}
