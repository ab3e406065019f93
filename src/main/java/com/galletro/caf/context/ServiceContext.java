/*
 * Bundles the routing, mapping and IDL sub-contexts for one service call, each with its own setter
 * and getter. An object map accepts any Object as key, filled by addObject, read by getObject and
 * exposed whole by getObjectMap.
 */
package com.galletro.caf.context;

import java.util.Map;

/**
 * The context provided to the execution engine service during the 
 * service invocation.
 */
public interface ServiceContext {
    public void setRoutingContext(RoutingContext routingContext);
    public RoutingContext getRoutingContext();
    
    public void setMappingServiceContext(MappingServiceContext mappingServiceContext);
    public MappingServiceContext getMappingServiceContext();
    
    public void setIDLServiceContext(CafIDLServiceContext context);
    public CafIDLServiceContext getIDLServiceContext();
    
    public void addObject(Object key, Object object);
    public Object getObject(Object key);

    public Map<Object,Object> getObjectMap();
}
