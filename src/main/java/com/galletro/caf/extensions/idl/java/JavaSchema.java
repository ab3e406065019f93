package com.galletro.caf.extensions.idl.java;

import com.galletro.caf.extensions.idl.IDLSchemaImpl;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;

import java.net.URI;

public class JavaSchema extends IDLSchemaImpl
{
    /**
     * Create a new JavaSchema for working with a <code>JavaTypeExtensionElement</code>
     *
     * @param extElement the <code>JavaTypeExtensionElement</code> wrapped by 
     * this <code>Schema</code>
     */
    public JavaSchema(TypesElementExtension extElement)
    {
        super(extElement);
    }

    /**
     * Create a new JavaSchema for working with a <code>JavaTypeExtensionElement</code> 
     * contained within the <code>TypesElement</code> 
     * passed to this constructor. A new <code>JavaTypeExtensionElement</code>
     * is added to the <code>TypesElement</code>
     *
     * @param typesEle the <code>TypesElement</code> from which to retrieve or construct
     * a <code>JavaTypeExtensionElement</code>
     *
     * @param baseURI the base uri to use for the schema. The baseURI may be null.
     *
     * @exception IDLCoreException thrown when an error occurs.
     */
    public JavaSchema( TypesElement typesEle, URI baseURI ) 
        throws IDLCoreException 
    {
        super(typesEle, baseURI);
    }


    /**
     * Create a new <code>JavaTypeExtensionElement</code>
     * This new type extension element is nested with a newly created
     * TypeSystem and TypeProvider extension
     * 
     * @return the newly created TypesExtension
     */ 
    protected TypesElementExtension newExtensionElement() 
        throws IDLCoreException
    {
        return new JavaTypesExtensionElementCreator().createJavaTypeExtension( getTypesElement(), 
                                                                               getBaseURI() );	
    }
}
