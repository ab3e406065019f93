package com.galletro.caf.camel.component.oe;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * AdapterStatistics
 * 
 * The usage counters of the REST adapter, one set for the process. Counter
 * indexes: 0/1 successful/failed user requests, 2/3 successful/failed admin
 * requests, 4 average response time, 5 maximum response time, 6/7
 * successful/failed admin logins, 8/9 successful/failed user logins, 10/11
 * successful/failed AppServer connections, 12 adapter errors, 13 application
 * errors.
 */
public class AdapterStatistics {

	private static final String[] NAMES = { "SuccessfulUserRequests", "FailureUserRequests",
			"SuccessfulAdminRequests", "FailureAdminRequests", "AvgResponseTime", "MaxResponseTime",
			"SuccessfulAdminLogins", "FailureAdminLogins", "SuccessfulUserLogins", "FailureUserLogins",
			"SuccessfulAppserverConns", "FailureAppserverConns", "AdapterErrors", "ApplicationErrors" };

	private static AdapterStatistics instance;

	private final AtomicLongArray counters = new AtomicLongArray(NAMES.length);

	/** sum of the response times of the requests counted in counter 0 */
	private long totalResponseTime;

	/**
	 * @return the statistics of the process, created on first use
	 */
	public static synchronized AdapterStatistics getInstance() {
		if (instance == null)
			instance = new AdapterStatistics();
		return instance;
	}

	/**
	 * Drops the statistics of the process; the next getInstance() starts
	 * again from zero.
	 */
	public static synchronized void destroyStatistics() {
		instance = null;
	}

	public long getCounter(int index) {
		return counters.get(index);
	}

	public void incrementCounter(int index) {
		counters.incrementAndGet(index);
	}

	/**
	 * Adds one response time: the average (counter 4) is taken over the
	 * successful user requests (counter 0), the maximum is counter 5.
	 * 
	 * @param millis
	 *            response time in milliseconds
	 */
	public synchronized void updateResponseTime(long millis) {
		totalResponseTime += millis;
		long requests = counters.get(0);
		counters.set(4, requests > 0 ? totalResponseTime / requests : millis);
		if (millis > counters.get(5))
			counters.set(5, millis);
	}

	public synchronized void reset() {
		for (int i = 0; i < NAMES.length; i++)
			counters.set(i, 0);
		totalResponseTime = 0;
	}

	/**
	 * @return the counters by name
	 */
	public Hashtable<String, Long> getStatistics() {
		Hashtable<String, Long> stats = new Hashtable<String, Long>();
		for (int i = 0; i < NAMES.length; i++)
			stats.put(NAMES[i], counters.get(i));
		return stats;
	}
}
