package com.galletro.caf.service.mapping;

public class DefaultBindingParameter extends DefaultParameter implements
		BindingParameter {

	private String bindingType = "soap_body";
	
	/**
	 * set bindingType
	 * @param type
	 */
	public void setBindingType(String type){
		bindingType = type;
	}
	
	/**
	 * get bindingType
	 * @return String
	 */
	public String getBindingType(){
		return bindingType;
	}
}
