/*
 * Holds a core source made by a fresh core reader from the wrapper context's factory;
 * IDLReader.readIDL(IDLSource) reads its idlCoreSource field. A null argument to either setter is
 * ignored, so earlier values stay.
 */
package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.IDLCoreSource;
import com.galletro.caf.idl.IDLException;

import java.net.URI;

public class IDLSource {
	
	IDLCoreSource idlCoreSource;
	
	public IDLSource(IDLWrapperContext idlWrapperContext) throws IDLException{
		try {
			this.idlCoreSource = idlWrapperContext.getIDLCoreFactory().newIDLCoreReader().createIDLCoreSource();
		} catch (IDLCoreException e) {
			throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
		}
	}
	
	public void setSource(Object idlSource){
		if(idlSource != null)
			idlCoreSource.setSource(idlSource);
	}
	
	public void setBaseUri(URI uri){
		if(uri != null)
			idlCoreSource.setBaseURI(uri);
	}

}
