/*
 * Standard MBean interface exposing one read-only attribute, Initialized.
 */
package com.galletro.rest.adapters.oe;

public interface AdapterStatusMBean {
	
	public Boolean getInitialized();
	
}
