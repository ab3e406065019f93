package com.galletro.caf.extensions.idl.xmlSchema;

import com.galletro.caf.extensions.idl.IDLSchemaImpl;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;

import java.net.URI;

/**
 * <p>This class implements the <code>Schema</code> interface over the specified
 * <code>TypesElementExtension</code>.
 */
public class XMLSchemaImpl extends IDLSchemaImpl
{
    /**
     * Create a new XMLSchema for working with a <code>XMLSchemaTypeExtension</code>
     *
     * @param extElement the <code>XMLSchemaTypeExtension</code> wrapped by this <code>Schema</code>
     */
    public XMLSchemaImpl(TypesElementExtension extElement)
    {
        super(extElement);
    }

    /**
     * Create a new XMLSchemaImpl for working with a new <code>XMLSchemaExtensionElement</code>
     * contained within the <code>TypesElement</code> passed to this constructor. A new
     * <code>XMLSchemaTypeExtensionElement</code> is added to the <code>TypesElement</code>
     *
     * @param typesEle the <code>TypesElement</code> from which to retrieve or construct
     * a <code>XMLSchemaTypeExtensionElement</code>
     *
     * @param baseURI the base uri to use for the schema. The baseURI may be null.
     *
     * @exception IDLCoreException thrown when an error occurs.
     */
    public XMLSchemaImpl( TypesElement typesEle, URI baseURI) throws IDLCoreException
    {
        super(typesEle, baseURI);
    }


    /**
     * Create a new <code>XmlSchemaTypeExtensionImpl</code>
     * This new type extension element is nested with a newly created
     * TypeSystem and TypeProvider extension
     *
     * @return the newly created TypesExtension
     */
    protected TypesElementExtension newExtensionElement() throws IDLCoreException
    {
        return new XMLTypesExtensionElementCreator().createXMLTypeExtension(getTypesElement(),
                                                                            getBaseURI() );
    }
}
