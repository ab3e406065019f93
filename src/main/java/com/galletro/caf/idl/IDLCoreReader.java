package com.galletro.caf.idl;

import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.util.resolver.URIResolver;

/**
 * Reads an IDL document into a {@link Description}.
 */
public interface IDLCoreReader {

	/**
	 * @param idlURI the URI or file path of the document; the URI resolver is asked first
	 */
	Description readIDL(String idlURI) throws IDLCoreException;

	Description readIDL(IDLCoreSource source) throws IDLCoreException;

	IDLCoreSource createIDLCoreSource();

	ErrorReporter getErrorReporter();

	URIResolver getURIResolver();

	void setURIResolver(URIResolver resolver);

	ExtensionRegistry getExtensionRegistry();

	Object getProperty(String name);

	void setProperty(String name, Object value);
}
