/*
 * Gathers the per-service pieces: a routing context, a mapping service context, an optional IDL
 * service context and a map of named objects. Routing and mapping contexts are created as defaults
 * when the object is built, and the setters swap them out.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.CafIDLServiceContext;
import com.galletro.caf.context.MappingServiceContext;
import com.galletro.caf.context.RoutingContext;
import com.galletro.caf.context.ServiceContext;

import java.util.HashMap;
import java.util.Map;

/**
 *@exclude 
 * <code>ServiceContext</code> is used for managing the
 * <code>RoutingContext</code> and <code>MappingServiceContext</code>.
 * <p> This objects does not have any ONTL specific behavior. <p>
 * @see {RoutingContext,MappingServiceContext}
 */
public class DefaultServiceContext implements ServiceContext{
	
	/**
	 * Because these defaults always exist, callers get a usable context without setting one,
	 * unless null is set explicitly.
	 */
	private RoutingContext routingContext = new DefaultRoutingContext();
	private MappingServiceContext mappingServiceContext = new DefaultMappingServiceContext();
    /**
     * Has no default, so getIDLServiceContext() returns null until a context is set.
     */
    private CafIDLServiceContext idlServiceContext;
	private Map<Object,Object> objects = new HashMap <Object,Object>();
	
	public DefaultServiceContext(){
		
	}

	public void setRoutingContext(RoutingContext routingContext) {
		this.routingContext = routingContext;
	}

	public RoutingContext getRoutingContext() {
		return routingContext;
	}

	public void setMappingServiceContext(MappingServiceContext mappingServiceContext) {
		this.mappingServiceContext = mappingServiceContext;
	}

	public MappingServiceContext getMappingServiceContext() {
		return mappingServiceContext;
	}
	
	public void addObject(Object objName,Object obj){
		// A duplicate name replaces the earlier object.
		this.objects.put(objName, obj);
	}
	
	public Object getObject(Object objName){
		return this.objects.get(objName);
	}
	
	public Map <Object,Object> getObjectMap(){
		// Returns the live map, so entries added or removed through it affect getObject.
		return this.objects;
	}

	public void setIDLServiceContext(CafIDLServiceContext context) {
		this.idlServiceContext = context;
	}
    
	public CafIDLServiceContext getIDLServiceContext() {
		return this.idlServiceContext;
	}
		
}
