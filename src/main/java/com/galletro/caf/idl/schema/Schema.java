package com.galletro.caf.idl.schema;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.typesystem.TypeSystem;

import java.net.URI;

/**
 * The interface provides the common methods to be used by specific schemas.
 *
 */


public interface Schema {
    
	public URI getNamespace();
	
	public void setNamespace(URI namespace);
	
	public TypeSystem getTypeSystem();
	
	public TypeSystem addTypeSystem() throws IDLCoreException;
	
	public void updateModel();
}
