/*
 * Declares a message lookup by numeric code that may fail with ProMessageException.
 */
package com.galletro.common.message;

public interface IProMessage {
	public String getMessage(long code) throws ProMessageException;
	public class ProMessageException extends Exception {
		public ProMessageException(String message) { 
		    super(message);
		}
	    }

}
