package com.galletro.caf.idl;

/**
 * Receives the problems found while an IDL document is read.
 */
public interface ErrorReporter {

	void warning(String message, Throwable cause);

	void error(String message, Throwable cause);

	void fatalError(String message, Throwable cause);
}
