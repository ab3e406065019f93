package com.galletro.caf.service.mapping;

public class DefaultBindingParameter extends DefaultParameter implements
		BindingParameter {

	private String BINDING_TYPE = "soap_body";
	
	/**
	 * set BINDING_TYPE
	 * @param type
	 */
	public void setBindingType(String type){
		BINDING_TYPE = type;
	}
	
	/**
	 * get BINDING_TYPE
	 * @return String
	 */
	public String getBindingType(){
		return BINDING_TYPE;
	}
}
