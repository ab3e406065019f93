package com.galletro.el.mapping;

/**
 * A message recorded while mapping rules ran, with the exception that caused it.
 */
public class LogMessageInfo {

	private final String message;
	private final Throwable exception;

	public LogMessageInfo(String message, Throwable exception) {
		this.message = message;
		this.exception = exception;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getException() {
		return exception;
	}
}
