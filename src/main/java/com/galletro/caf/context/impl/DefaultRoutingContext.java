/*
 * Holds where a service call goes: the Camel route (or, without one, the endpoint), the operation
 * name and further properties by key.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.RoutingContext;

import java.util.HashMap;
import java.util.Map;

public class DefaultRoutingContext implements RoutingContext {

	private String route;
	private String endpoint;
	private String operationName;
	private Map<Object, Object> properties = new HashMap<Object, Object>();

	public void setRoute(String route) {
		this.route = route;
	}

	public String getRoute() {
		return route;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}
}
