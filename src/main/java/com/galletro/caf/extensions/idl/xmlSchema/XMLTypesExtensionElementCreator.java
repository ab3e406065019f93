package com.galletro.caf.extensions.idl.xmlSchema;

import com.galletro.caf.extensions.idl.TypesExtensionElementCreator;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.typesystem.xmlSchema.XMLSchemaTypeProvider;

import java.net.URI;

/** <p> Helper class that is used to create XMLSchemaSystem extensions.
 */
public class XMLTypesExtensionElementCreator extends TypesExtensionElementCreator
{

    /** <p> Create a TypesExentsion with a XMLSchemaSystem extension elements */
    public TypesElementExtension createXMLTypeExtension( TypesElement typesEle, URI baseURI )
	throws IDLCoreException
    {
	return createXMLTypeExtension( typesEle, null, baseURI );
    }

    /** <p> Create a TypesExtension with a XMLSchemaSystem extension elements */
    public TypesElementExtension createXMLTypeExtension( TypesElement typesEle,
							 XMLElement extEl,
							 URI baseURI )
	throws IDLCoreException
    {
        XmlSchemaTypeExtensionImpl extElement = new XmlSchemaTypeExtensionImpl();
        XMLSchemaTypeProvider provider = XMLSchemaTypeProvider.getInstance();
        return createTypeExtension( typesEle, extEl, extElement, provider, baseURI );
    }

}
