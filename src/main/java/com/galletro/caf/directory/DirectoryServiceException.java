package com.galletro.caf.directory;

/**
 * Raised when the directory service cannot be reached or cannot answer a lookup.
 */
public class DirectoryServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DirectoryServiceException(String message) {
		super(message);
	}
}
