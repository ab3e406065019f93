package com.galletro.caf.typesystem.util;

import com.galletro.caf.idl.internal.ErrorHandlerImpl;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Hands the parser's problems to an {@link ErrorHandlerImpl}; errors and fatal errors then stop the parse.
 */
public class SAXErrorHandlerWrapper implements ErrorHandler {

	private final ErrorHandlerImpl handler;

	public SAXErrorHandlerWrapper(ErrorHandlerImpl handler) {
		this.handler = handler;
	}

	public void warning(SAXParseException e) throws SAXException {
		handler.warning(e.getMessage(), e);
	}

	public void error(SAXParseException e) throws SAXException {
		handler.error(e.getMessage(), e);
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXException {
		handler.fatalError(e.getMessage(), e);
		throw e;
	}
}
