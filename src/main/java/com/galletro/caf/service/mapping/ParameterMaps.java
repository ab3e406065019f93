package com.galletro.caf.service.mapping;

/**
 * The parameter maps of a message, by rule type.
 */
public interface ParameterMaps {

	/**
	 * @return the map of the INTERFACE_PARAM rule type
	 */
	public ParameterMap getInterfaceParameterMap();
}
