/*
 * Carries a message's route, endpoint and operation name as strings, plus a general key/value
 * store for other routing data.
 */
package com.galletro.caf.context;

public interface RoutingContext{
   
    public void setRoute(String route);
    public String getRoute();
    
    public void setEndpoint(String endpoint);
    public String getEndpoint();
    
    public void setOperationName(String operationName);
    public String getOperationName();
    
    public void setProperty(Object key, Object value);
    public Object getProperty(Object key);
}
