/*
 * Adds a ServiceType to DefaultRoutingContext, and it stays null until setServiceType is called.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.RoutingContextExtension;
import com.galletro.caf.context.ServiceType;

/* (non-Javadoc)
 * @see com.galletro.caf.context.RoutingContextExtension
 */
public  class DefaultRoutingContextExtension extends DefaultRoutingContext
     implements RoutingContextExtension {
     
    private ServiceType serviceType = null;
    
	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public ServiceType getServiceType() {
		return this.serviceType;
	}

}
