/*
 * A contract for a mutable name and value pair, read and written through paired setters and
 * getters.
 */
package com.galletro.caf.service.mapping;

/**
 * A named parameter value.
 */
public interface Parameter {

	public void setParameterName(String name);

	public String getParameterName();

	public void setParameterValue(Object value);

	public Object getParameterValue();
}
