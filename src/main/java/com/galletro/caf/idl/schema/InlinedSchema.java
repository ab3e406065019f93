package com.galletro.caf.idl.schema;

/**
 * A schema that is identified by an id.
 * @see com.galletro.caf.idl.schema.Schema com.galletro.caf.idl.schema.ImportedSchema
 *
 */


public interface InlinedSchema extends Schema {
	
    
    public void setId(String id);
    
    public String getId();
}
