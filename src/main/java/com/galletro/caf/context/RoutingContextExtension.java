/*
 * Extends the routing context with a ServiceType that can be set and read.
 */
package com.galletro.caf.context;

public interface RoutingContextExtension extends RoutingContext {

    public void setServiceType(ServiceType serviceType);
    public ServiceType getServiceType();
}
