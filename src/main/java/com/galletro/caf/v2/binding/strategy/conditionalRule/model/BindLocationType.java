/*
 * One end of a binding rule: the value and value type given to the binding strategy, plus a
 * description.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.model;

public interface BindLocationType {

	String getValue();

	void setValue(String value);

	String getDescription();

	void setDescription(String value);
	
	String getValueType();

	void setValueType(String value);



}
