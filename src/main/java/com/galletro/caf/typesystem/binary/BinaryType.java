package com.galletro.caf.typesystem.binary;

import com.galletro.caf.typesystem.BaseTypeObject;

import javax.xml.namespace.QName;

/**
 * Element object that represents a binary type
 */
public interface BinaryType extends BaseTypeObject {
    
    /**
     * Get the name of the binary type (local part)
     * @return a name of the binary type
     */
    public String getName();
    
    /**
     * Set the name of binary type
     * @param name The name of the binary type (does not set the full qualified type name)
     */
    public void setName(String name);
    
    /**
     * Get the content type of the binary type.
     * @return Content type 
     */
    public String getContentType();
    
    /**
     * Set the content type of the binary type.
     * @param contentType  Content type 
     */
    public void setContentType(String contentType);
    
    /**
     * Returns the qualified name of the type, which consist of the
     * namespace (targetNamespace attribute) and the name.
     * @return a qualified type name
     */
    public QName getQualifiedTypeName();
    
}
