/*
 * Extends the shared mapping-engine data with one MappingContext, a mapping framework id and an
 * instance-local property map. Anything set through the inherited group methods is still shared
 * with every other mapping context.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.MappingInitContext;
import com.galletro.caf.context.MappingInitContextExt;
import com.galletro.el.mapping.MappingContext;

import java.util.HashMap;
import java.util.Map;

/**
 *@exclude
 *
 * Default Delegate to <code>DefaultMappingELContext</code>.
 * This objects holds information like
 * <code>MappingContext</code> ,Expression Language related information
 * an also holds the Mapping Engine context information.
 * <p>This object DOES NOT have any ONTL specific behavior. <p>
 */
public class DefaultMappingInitContext extends DefaultMappingELContext implements MappingInitContext, MappingInitContextExt{

	/**
	 * Stays null until setMappingContext is called, and nothing here creates one.
	 */
	private MappingContext mappingContext = null;
	private String mfId;
	/**
	 * Unlike the inherited static group maps, these properties belong to this instance alone.
	 */
	private Map <Object,Object> properties = new HashMap<Object,Object>();
	
	public DefaultMappingInitContext(){

	}
	
	public void setMappingContext (MappingContext mapContext) {
		this.mappingContext = mapContext;
	}
	
	public MappingContext getMappingContext() {
		return mappingContext ;
	}
	
	/**
	 * Method used to get the Mapping Framework identifier
	 * @return mapping framework identifier
	 */
	public String getMappingFrameworkId(){
		return this.mfId;
	}
	
	/**
	 * Method used to set the Mapping Framework identifier
	 * @param id mapping framework id
	 */
	public void setMappingFrameworkId(String id){
		// Stored as given, with no check, so null or an empty id is kept as is.
		this.mfId = id;
	}	
	
	public void setProperty (Object key, Object value) {
		this.properties.put(key, value);
	}
	
	public Object getProperty (Object key) {
		return this.properties.get(key);
	}
}
