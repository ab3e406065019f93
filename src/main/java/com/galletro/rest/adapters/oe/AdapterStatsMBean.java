/*
 * Standard MBean interface for AdapterStats; JMX exposes the getters as read-only attributes, and
 * resetStatistics and RuntimeStatsMap as operations.
 */
package com.galletro.rest.adapters.oe;

import java.util.Hashtable;

public interface AdapterStatsMBean {

	public long getSuccessfulUserRequests();
	public long getFailureUserRequests() ;
	public long getSuccessfulAdminRequests();
	public long getFailureAdminRequests();
	public long getAvgResponseTime();
	public long getMaxResponseTime();
	public long getSuccessfulAdminLogins();
	public long getFailureAdminLogins();
	public long getSuccessfulUserLogins();
	public long getFailureUserLogins();
	public long getSuccessfulAppserverConns();
	public long getFailureAppserverConns();
	public long getAdapterErrors();
	public long getApplicationErrors();
	public void resetStatistics();
	public Hashtable RuntimeStatsMap();
}
