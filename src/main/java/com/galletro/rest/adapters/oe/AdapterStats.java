/*
 * JMX MBean that exposes the adapter's runtime statistics. Each getter gets the AdapterStatistics
 * singleton and reads one counter by a fixed index from 0 to 13, so each getter's index must match
 * the slot the writers update. The filter increments counter 0 for HTTP 200 responses and counter
 * 1 otherwise, and reports durations through updateResponseTime. The registration callbacks do
 * nothing besides keeping the proposed name.
 */
package com.galletro.rest.adapters.oe;

import com.galletro.caf.camel.component.oe.AdapterStatistics;
import com.galletro.caf.camel.component.oe.AppServerLogFactory;

import java.util.Hashtable;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.logging.Log;

public class AdapterStats implements AdapterStatsMBean, MBeanRegistration
{
	private Log log = AppServerLogFactory.getLog(OERestAdapterManagerServlet.class);

	@Override
	public ObjectName preRegister(MBeanServer server, ObjectName name)
			throws Exception {
		// Returning the given name keeps the ObjectName chosen by the caller that registers the
		// bean.
		return name;
	}

	@Override
	public void postRegister(Boolean registrationDone) {
		
	}

	@Override
	public void preDeregister() throws Exception {
		
	}

	@Override
	public void postDeregister() {
		
	}

	@Override
	public long getSuccessfulUserRequests() {	
		AdapterStatistics stats = AdapterStatistics.getInstance();
		// The filter increments slot 0 only when the response status is 200.
		return stats.getCounter(0);
	}
	
	@Override
	public long getFailureUserRequests() {	
		AdapterStatistics stats = AdapterStatistics.getInstance();
		// Slot 1 counts non-200 responses and requests refused with 503 while the adapter is
		// disabled.
		return stats.getCounter(1);
	}

	@Override
	public long getSuccessfulAdminRequests() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(2);
	}
	
	@Override
	public long getFailureAdminRequests() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(3);
	}

	
	@Override
	public long getAvgResponseTime() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		// Times are read through getCounter like the counts. The filter measures them in
		// milliseconds with System.currentTimeMillis.
		return stats.getCounter(4);
	}

	@Override
	public long getMaxResponseTime() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(5);
	}

	@Override
	public long getSuccessfulAdminLogins() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(6);
	}

	@Override
	public long getFailureAdminLogins() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(7);
	}

	@Override
	public long getSuccessfulUserLogins() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(8);
	}

	@Override
	public long getFailureUserLogins() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(9);
	}

	@Override
	public long getSuccessfulAppserverConns() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(10);
	}

	@Override
	public long getFailureAppserverConns() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(11);
	}

	@Override
	public long getAdapterErrors() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(12);
	}

	@Override
	public long getApplicationErrors() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		return stats.getCounter(13);
	}

	@Override
	public void resetStatistics() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		// Resets the shared singleton, so every reader and the filter see the cleared counts.
		stats.reset();
	}
	
	@Override
	public Hashtable RuntimeStatsMap() {
		AdapterStatistics stats = AdapterStatistics.getInstance();
		// Returns the singleton's raw Hashtable of statistics.
		return stats.getStatistics();
	}
}
