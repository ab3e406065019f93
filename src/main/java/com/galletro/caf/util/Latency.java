package com.galletro.caf.util;

/**
 * Names the log category under which the services log the time stamps of
 * each stage of a request.
 */
public final class Latency {

	private Latency() {
	}
}
