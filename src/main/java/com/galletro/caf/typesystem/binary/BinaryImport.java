package com.galletro.caf.typesystem.binary;

import com.galletro.caf.typesystem.Import;
import com.galletro.caf.typesystem.TypeSystemException;

/**
* The object that represents a binary import
*/
public interface BinaryImport extends Import {
    
    /**
     * Get the binary types associated with this Binary object import.
     * If a URI is specified, the file will be parsed, and the binary types associated with the URI will be returned.
     * If a URI is not specified, and a target namespace is specified, it is used to resolve binary types associated with this import.
     * If neither a URI or a target namespace is specified, a null value is returned.
     * @return a BinaryTypes object.
     * @exception TypeSystemException If an error occurs
     */
    public BinaryTypes getBinaryTypes() throws TypeSystemException;
    
    
    /**
     * Set the binary types associated with this Binary object import.
     * @param binTypes The BinaryTypes object that represents a set of binary types
     */
    public void setBinaryTypes(BinaryTypes binTypes);
    
}
