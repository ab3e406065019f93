package com.galletro.caf.idl;

/**
 * Raised by the IDL manager, reader, writer and factory; it carries a fault code.
 */
public class IDLException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String faultCode;

	public IDLException(String faultCode, String message) {
		this(faultCode, message, null);
	}

	public IDLException(String faultCode, String message, Throwable cause) {
		super(message, cause);
		this.faultCode = faultCode;
	}

	public String getFaultCode() {
		return faultCode;
	}

	/**
	 * @return the exception that caused this one, or null
	 */
	public Throwable getTargetException() {
		return getCause();
	}
}
