/*
 * Turns a collections extension XML element found under a types element into a collections type
 * extension. The collections creator builds it from that XML and the document base URI, its
 * extension type is set to the QName it was read under, and a CollectionsSchema wrapping it is
 * added to the types element. Any other parent is rejected with an INVALID_IDL error.
 */
package com.galletro.caf.extensions.idl.collections;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionDeserializer;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.util.MessageFormatter;

import javax.xml.namespace.QName;

public class CollectionsTypeExtensionDeserializer implements
		ExtensionDeserializer {

	public ExtensionElement unmarshall(Class parentType, Object parent,
			QName extType, XMLElement extEl, DescriptionElement desc,
			ExtensionRegistry extReg) throws IDLCoreException {
		
		TypesElementExtension extElement = null;

		if (parent instanceof TypesElement)
		{
			TypesElement typesEle = (TypesElement)parent;
			extElement = new CollectionsTypeExtensionElementCreator().createCollectionsTypeExtension(typesEle, extEl, desc.getDocumentBaseURI());
			// Replaces the QName set by the element's constructor with the one the element was
			// actually read under.
			extElement.setExtensionType(extType);
			typesEle.addSchema(new CollectionsSchema(extElement));
	
		}
		else
		{
			String msg = MessageFormatter.formatMessage(null,"EXT002", null, new String[] {"com.galletro.caf.idl.internal.IDLMessages"});
			throw new IDLCoreException("INVALID_IDL", msg);		
		}

		return extElement;
	}

}
