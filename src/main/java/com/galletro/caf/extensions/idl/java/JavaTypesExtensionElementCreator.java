package com.galletro.caf.extensions.idl.java;

import com.galletro.caf.extensions.idl.TypesExtensionElementCreator;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.typesystem.java.impl.JavaTypeProvider;

import java.net.URI;

/** <p> Helper class that is used to create JavaTypeSystem extensions. 
 */
public class JavaTypesExtensionElementCreator extends TypesExtensionElementCreator 
{

    /** <p> Create a TypesExentsion with a JavaTypeSystem extension elements */
    public TypesElementExtension createJavaTypeExtension( TypesElement typesEle, URI baseURI )
	throws IDLCoreException
    {
        return createJavaTypeExtension( typesEle, null, baseURI );
    }

    /** <p> Create a TypesExtension with a JavaTypeSystem extension elements */
    public TypesElementExtension createJavaTypeExtension( TypesElement typesEle,
							  XMLElement extEl,
							  URI baseURI )
	throws IDLCoreException
    {
        JavaTypeExtensionElement extElement = new JavaTypeExtensionElement();
        JavaTypeProvider provider = JavaTypeProvider.getInstance();
        return createTypeExtension( typesEle, extEl, extElement, provider, baseURI );
    }

}
