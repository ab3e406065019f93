/*
 * Wraps one core reader made by the wrapper context's core factory. It forwards reads, resolver,
 * registry and property access to that reader and rethrows IDLCoreException as IDLException with
 * the same fault code, message and target.
 */
package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.ErrorReporter;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.IDLCoreReader;
import com.galletro.caf.idl.IDLException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.util.resolver.URIResolver;

public class IDLReader {

	IDLCoreReader idlCoreReader;
	
	/**
	 * getIDLCoreFactory goes through getContext, so pending setter changes on the wrapper take
	 * effect before the core reader is created.
	 */
	IDLReader(IDLWrapperContext idlWrapperContext)  throws IDLException {
		try {
			this.idlCoreReader = idlWrapperContext.getIDLCoreFactory().newIDLCoreReader();
		} catch (IDLCoreException e) {
			throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
		}
	}
	
	public Description readIDL(String idlPath) throws IDLException {
		try {
			return idlCoreReader.readIDL(idlPath);
		} catch (IDLCoreException e) {
			throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
		}
	}
	
	/**
	 * Reads the core source held inside the IDLSource that was prepared with setSource and
	 * setBaseUri.
	 */
	public Description readIDL(IDLSource source) throws IDLException {
		try {
			return idlCoreReader.readIDL(source.idlCoreSource);
		} catch (IDLCoreException e) {
			throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
		}
	}

	public ErrorReporter getErrorReporter() {
		return idlCoreReader.getErrorReporter();
	}

	public URIResolver getResolver() {
		return idlCoreReader.getURIResolver();
	}

	public void setResolver(URIResolver resolver) {
		// A null resolver is ignored, leaving the current one in place.
		if(resolver != null)
			idlCoreReader.setURIResolver(resolver);
	}

	public ExtensionRegistry getExtensionRegistry() {
		return idlCoreReader.getExtensionRegistry();
	} 
	
	public Object getProperty(String name) {
		return idlCoreReader.getProperty(name);
	}
	
	public void setProperty(String name, Object value) {
		idlCoreReader.setProperty(name, value);
	}

}
