/*
 * Holds a mapping framework id and a general property store keyed by any Object; it extends no
 * other interface, so implementations declare it separately.
 */
package com.galletro.caf.context;

public interface MappingInitContextExt {
    
    /**
     * Property key for the message log information.
     */
    public static final String MESSAGE_LOG_INFO = "MessageLogInfo";
    
	public String getMappingFrameworkId();
    public void setMappingFrameworkId(String mappingFrameworkId);
    
    public void setProperty(Object key, Object value);
    
    public Object getProperty(Object key);
}
