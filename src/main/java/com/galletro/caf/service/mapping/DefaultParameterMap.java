/*
 * Keeps one rule type's parameters by name in a LinkedHashMap, so names come back in first-added
 * order.
 */
package com.galletro.caf.service.mapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultParameterMap implements ParameterMap {

	private final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

	public Parameter getParameter(String name) {
		return parameters.get(name);
	}

	public void addParameter(Parameter parameter) {
		// A parameter whose name is already present replaces the old one but keeps that name's
		// original position, because re-putting a key does not change LinkedHashMap order.
		parameters.put(parameter.getParameterName(), parameter);
	}

	public List<String> getParameterNames() {
		// Returns a copy, so later additions do not change a list already handed out.
		return new ArrayList<String>(parameters.keySet());
	}

	@Override
	public String toString() {
		return parameters.values().toString();
	}
}
