package com.galletro.caf.idl.schema;

import java.net.URI;

/**
 * The interfaces provides the common API for all imported schemas.
 * 
 * @see com.galletro.caf.idl.schema.Schema com.galletro.caf.idl.schema.InlinedSchema
 */
public interface ImportedSchema extends Schema {
    /**
     * Sets the absolute schema location for the current Imported Schema.
     * 
     * @param absoluteSchemaLocationURI
     */
	public void setSchemaLocation(URI absoluteSchemaLocationURI);
    
    /**
     * Gets the absolute schema location of the current imported schema .
     * 
     * @return URI
     */
    public URI getSchemaLocation();
}
