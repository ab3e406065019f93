/*
 * Exposes one shared constant: a one-element array holding a qualified name.
 */
package com.galletro.caf.util.constants;

public class UtilConstants {
		
	public static final String[] UTIL_MESSAGES = new String[] { "com.galletro.caf.util.UtilMessages" };
}
