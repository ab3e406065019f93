package com.galletro.caf.util;

/**
 * Helpers for text that may hold characters outside the Basic Multilingual Plane.
 */
public final class I18N {

	private I18N() {
	}

	/**
	 * @return the Unicode code points of the string, a surrogate pair counting as one
	 */
	public static int[] getStringCodePoints(String s) {
		return s.codePoints().toArray();
	}
}
