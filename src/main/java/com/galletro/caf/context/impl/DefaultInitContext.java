/*
 * Gathers the sub-contexts used at initialisation: archive, mapping, Spring and IDL contexts, plus
 * a logger and a free-form property map. The first four of these are created as defaults when the
 * object is built, and the setters replace them. The setArchiveSource overloads pass the value to
 * whichever archive context is current when they are called.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.ArchiveContext;
import com.galletro.caf.context.CafIDLInitContext;
import com.galletro.caf.context.InitContext;
import com.galletro.caf.context.Logger;
import com.galletro.caf.context.MappingInitContext;
import com.galletro.caf.context.SpringRelatedContext;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 *@exclude
 * Default delegate to <code> InitContext </code>.
 * The sub context holds the information related to ONTL like
 * <code>ArchiveContext</code> ,<code>Logger</code> etc.,
 * <p>This object DOES NOT have any ONTL specific behavior. <p>
 * By default Sub Context are initialized while creating the 
 * <code>DefaultInitContext</code> or you can set them by
 * init context api to copy over the existing values.
 */
public class DefaultInitContext implements InitContext{
	
	
	/**
	 * Defaults to DefaultLogger, so getLogger() is never null unless setLogger(null) is called.
	 */
	private Logger  LOG = new DefaultLogger();
	
	/**
	 * If this context is replaced after setArchiveSource was called, the source stays in the old
	 * context and the new one does not have it.
	 */
	private ArchiveContext archiveContext = new DefaultArchiveContext();
	private MappingInitContext mappingInitContext = new DefaultMappingInitContext();
	private SpringRelatedContext  springRelatedContext = new DefaultSpringRelatedContext();
	private HashMap <Object,Object> properties = new HashMap<Object,Object>();
    /**
     * Unlike the other sub-contexts it has no default, so getIDLContext() returns null until
     * setIDLContext is called.
     */
    private CafIDLInitContext idlContext;
	
	public DefaultInitContext(){
		
	}

	public void setArchiveContext(ArchiveContext archiveContext) {
		this.archiveContext = archiveContext;
	}
    
	public ArchiveContext getArchiveContext() {
		return archiveContext;
	}
	
	/**
	 * Throws NullPointerException if setArchiveContext(null) was called earlier.
	 */
	public void setArchiveSource(String source){
		archiveContext.setArchiveSource(source);
	}
	
	public void setArchiveSource(URL source){
		archiveContext.setArchiveSource(source);
	}
	
	public void setArchiveSource(InputStream source){
		archiveContext.setArchiveSource(source);
	}
	
	public void setMappingInitContext(MappingInitContext mappingInitContext) {
		this.mappingInitContext = mappingInitContext;
	}
    
	public MappingInitContext getMappingInitContext() {
		return mappingInitContext;
	}
	
	public void setLogger(Logger logger) {
		this.LOG = logger;
	}
	
	public Logger getLogger(){
		return this.LOG;
	}
	
    public void setSpringRelatedContext(SpringRelatedContext springRelatedContext) {
		this.springRelatedContext = springRelatedContext;
	}
    
    public SpringRelatedContext getSpringRelatedContext() {
		return springRelatedContext;
	}
	
    /**
     * Set any custom initialization attributes relevant
     * to your application.
     * @param attrib
     * @param value
     */
    public void setProperty(Object attrib,Object value){
    	// This map is separate from the archive context's map and from each sub-context's own
    	// properties, so a key set here is not visible there.
    	properties.put(attrib, value);
    }
    
    /**
     * Get the initialization attributes relevant
     * to your application using this method.
     * @param attrib
     */
    public Object getProperty(Object attrib){
    	return properties.get(attrib);
    }
    
	public void setIDLContext(CafIDLInitContext context) {
		this.idlContext = context;
	}

	public CafIDLInitContext getIDLContext() {
		return idlContext;
	}
	
}
