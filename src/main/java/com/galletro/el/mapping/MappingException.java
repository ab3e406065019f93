package com.galletro.el.mapping;

/**
 * Raised when mapping rules cannot be parsed or run.
 */
public class MappingException extends Exception {

	private static final long serialVersionUID = 1L;

	public MappingException(String message) {
		super(message);
	}
}
