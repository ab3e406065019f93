/*
 * A plain mutable name and value holder. Both fields start as null until their setters run.
 */
package com.galletro.caf.service.mapping;

public class DefaultParameter implements Parameter {

	private String name;
	private Object value;

	public void setParameterName(String name) {
		this.name = name;
	}

	public String getParameterName() {
		return name;
	}

	public void setParameterValue(Object value) {
		this.value = value;
	}

	public Object getParameterValue() {
		return value;
	}

	@Override
	public String toString() {
		// Renders as name=value, and a null part shows as the text null: a name of count with the
		// value 3 gives count=3.
		return name + "=" + value;
	}
}
