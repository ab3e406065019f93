package com.galletro.caf.context;

import java.io.InputStream;
import java.util.Map;

/**
 * Supplies one service's IDL, by URI or as a stream, together with its service properties.
 */
public interface CafIDLServiceContext {
    public Map<String, Object> getServiceProperties();
    public String getIDLURI();
    public InputStream getIDLInputStream();
}
