package com.galletro.caf.util;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats a message that is kept under a code in one of several resource
 * bundles. When no bundle holds the code, the code itself and its arguments
 * are returned, so that no message is ever lost.
 */
public final class MessageFormatter {

	private MessageFormatter() {
	}

	/**
	 * @param locale the locale, or null for the default one
	 * @param code the message code (the key in the bundle)
	 * @param args the arguments filled into the message, or null
	 * @param bundleNames the bundles searched, in order
	 * @return the formatted message, or the code followed by its arguments
	 */
	public static String formatMessage(Locale locale, String code, Object[] args, String[] bundleNames) {
		Locale loc = (locale == null) ? Locale.getDefault() : locale;
		if (bundleNames != null) {
			for (String bundleName : bundleNames) {
				try {
					String pattern = ResourceBundle.getBundle(bundleName, loc).getString(code);
					return new MessageFormat(pattern, loc).format(args);
				} catch (MissingResourceException e) {
					// not in this bundle: try the next one
				}
			}
		}
		return (args == null || args.length == 0) ? code : code + " " + Arrays.toString(args);
	}
}
