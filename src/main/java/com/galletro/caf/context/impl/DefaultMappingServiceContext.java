/*
 * Holds the mapping definition for a service in several forms: DOM element, file path, XML string
 * and MappingModel, together with a MappingContext and local properties. Each form is set and read
 * on its own, and nothing keeps them consistent with one another. It also inherits the shared
 * static resolver, variable and method groups.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.MappingServiceContext;
import com.galletro.el.mapping.MappingContext;
import com.galletro.mapping.service.MappingModel;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/** *@exclude
 * This objects holds information like
 * <code>MappingContext</code> ,Mapping Xml as element
 * Mapping Xml Location and Mapping XML String as String 
 * and <code>MappingModel</code>.
 * Getter methods are provided to retrive this information
 * when need by Mapping Engine.
 * <p> This Object DOES NOT have any ONTL specific behavior.<p>
 */


public class DefaultMappingServiceContext extends DefaultMappingELContext implements MappingServiceContext{
	
    // Store various details related to mapping-xml
	private Element  xmlElement = null;
	/**
	 * Every field starts as null, so a getter returns null for any form that was never set.
	 */
	private String xmlMapFilePath      = null;
	private String xmlMappingString    = null;
	private MappingContext mappingContext = null;
	private MappingModel model = null;
	private Map <Object,Object> properties = new HashMap<Object,Object>();
	
	public DefaultMappingServiceContext(){
		
	}
	
	public void setMappingContext (MappingContext mapContext) {
		this.mappingContext = mapContext;
	}
	
	public MappingContext getMappingContext() {
		return mappingContext ;
	}
	
	public Element getXmlMapping() {
		return xmlElement;
	}
	
	public void setXmlMapping(Element element) {
		this.xmlElement = element;
	}
	
	public String getMappingFile() {
		return this.xmlMapFilePath;
	}
	
	/**
	 * The value is stored as plain text; it is not parsed or checked as a URL here.
	 */
	public void setMappingFile(String url) {
		this. xmlMapFilePath = url;
	}
	
	public String getMappingXMLString() {
		return this.xmlMappingString;
	}
	
	public void setMappingXMLString(String xml) {
		this.xmlMappingString = xml;
	}
	
	public MappingModel getMappingModel () {
		return model;
	}
	
	/**
	 * This is the only setter behind getMappingModel, despite the lowercase "m" in its name.
	 */
	public void setMappingmodel(MappingModel model) {
		this.model  = model;
	}
	
	/**
	 * These properties belong to this instance, apart from the inherited shared groups.
	 */
	public void setProperty (Object key, Object value) {
		this.properties.put(key, value);
	}
	
	public Object getProperty (Object key) {
		return this.properties.get(key);
	}
	
}
