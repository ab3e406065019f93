/*
 * Immutable triple of service type, endpoint id and route id that ExecutionEngineRegistry uses to
 * find an engine; only the service type selects the manager, and the whole key is handed to that
 * manager's lookup.
 */
package com.galletro.caf.service;

import com.galletro.caf.context.ServiceType;

public class ExecutionEngineKey 
{
	private final ServiceType serviceType;
	private final String endpointId;
	private final String routeId;
	
	public ExecutionEngineKey(ServiceType serviceType, String endpointId, String routeId) 
	{
		this.endpointId = endpointId;
		this.serviceType = serviceType;
		this.routeId = routeId;
	}
	public String getEndpointId() {
		return endpointId;
	}
	public ServiceType getServiceType() {
		return serviceType;
	}
	public String getRouteId() {
		return routeId;
	}
	
	public String toString(){
		return "[endpointId :" + endpointId + "::serviceType :" + serviceType + "::routeId :" + routeId + "]";
	}
	

}
