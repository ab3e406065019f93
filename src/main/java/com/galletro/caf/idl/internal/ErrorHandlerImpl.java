/*
 * Routes reader problems to this class's commons-logging log: warnings at warn level, and both
 * errors and fatal errors at error level, each with its cause.
 */
package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.ErrorReporter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs the problems found while IDL and type documents are read.
 */
public class ErrorHandlerImpl implements ErrorReporter {

	private static final Log LOG = LogFactory.getLog(ErrorHandlerImpl.class);

	public void warning(String message, Throwable cause) {
		LOG.warn(message, cause);
	}

	public void error(String message, Throwable cause) {
		LOG.error(message, cause);
	}

	public void fatalError(String message, Throwable cause) {
		LOG.error(message, cause);
	}
}
