package com.galletro.caf.typesystem;

/**
 * Raised when a type system cannot read, resolve or write a type.
 */
public class TypeSystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public TypeSystemException(String message) {
		super(message);
	}

	public TypeSystemException(Throwable cause) {
		super(cause);
	}

	public TypeSystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
