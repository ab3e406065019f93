/*
 * Parameter that also carries a binding type as a string.
 */
package com.galletro.caf.service.mapping;

public interface BindingParameter extends Parameter {
	void setBindingType(String type);
	String getBindingType();
}
