package com.galletro.caf.service.mapping;

import java.util.List;

/**
 * The parameters of one rule type, by name.
 */
public interface ParameterMap {

	public Parameter getParameter(String name);

	/**
	 * Adds the parameter under its name, replacing one of the same name.
	 */
	public void addParameter(Parameter parameter);

	/**
	 * @return the names, in the order the parameters were first added
	 */
	public List<String> getParameterNames();
}
