/*
 * Exposes a JAXB bind location through the model's BindLocationType interface, reading the
 * description, value and value type from the wrapped object on each call.
 */
package com.galletro.caf.v2.binding.strategy.conditionalRule.model.wrapperimpl;

import com.galletro.caf.v2.binding.strategy.conditionalRule.model.BindLocationType;

public class BindLocationTypeImpl implements BindLocationType {

	private com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindLocationType locType;
	
	public BindLocationTypeImpl(com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindLocationType locType){
		this.locType = locType;
	}
	
	public String getDescription() {
		// A wrapper built around null answers null here and in the other getters rather than
		// throwing.
		if(this.locType==null) return null;
		return locType.getDescription();
	}

	public String getValue() {
		if(this.locType==null) return null;
		return locType.getValue();
	}

	public String getValueType() {
		if(this.locType==null) return null;
		return locType.getValueType();
	}

	public void setDescription(String value) {
	}

	public void setValue(String value) {
	}

	public void setValueType(String value) {
	}

}
