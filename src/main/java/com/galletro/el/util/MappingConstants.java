package com.galletro.el.util;

/**
 * Constants of the mapping and expression library.
 */
public final class MappingConstants {

	/** The message bundle of the mapping and expression library. */
	public static final String[] MAP_MESSAGES = {"com.galletro.el.util.MappingMessages"};

	private MappingConstants() {
	}
}
