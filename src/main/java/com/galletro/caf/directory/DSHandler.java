package com.galletro.caf.directory;

/**
 * A handle on one entry of the directory service, through which objects are bound.
 */
public interface DSHandler {

	/**
	 * Binds an object under a name, replacing what was bound under that name before.
	 */
	void bind(String name, Object obj);
}
