package com.galletro.caf.idl.contexts;

import java.io.InputStream;
import java.util.Map;

/**
 * What one request for a description carries: the IDL as a URI or a stream, and the service properties.
 */
public interface IDLServiceContext {

	InputStream getIDLInputStream();

	String getIDLURI();

	Map<String, Object> getServiceProperties();
}
