package com.galletro.caf.idl.internal.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * String helpers of the IDL core.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Makes a URL of a location: against the context URL when there is one, else as an absolute
	 * URL, else as a file path.
	 *
	 * @param contextURL the URL relative locations are resolved against, or null
	 * @param spec the location
	 */
	public static URL getURL(URL contextURL, String spec) throws MalformedURLException {
		if (contextURL != null) {
			return new URL(contextURL, spec);
		}
		try {
			return new URL(spec);
		} catch (MalformedURLException e) {
			return new File(spec).getAbsoluteFile().toURI().toURL();
		}
	}
}
