/*
 * Builds binary type extensions by pairing a new BinaryTypeExtensionElement with the shared
 * BinaryTypeProvider instance. It passes both, with the types element, an optional XML element and
 * the base URI, to the inherited createTypeExtension.
 */
package com.galletro.caf.extensions.idl.binary;

import com.galletro.caf.extensions.idl.TypesExtensionElementCreator;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.typesystem.binary.BinaryTypeProvider;

import java.net.URI;

public class BinaryTypeExtensionElementCreator extends
		TypesExtensionElementCreator {
	
	public TypesElementExtension createBinaryTypeExtension(TypesElement typesElement, URI baseURI) throws IDLCoreException {
		// Serves callers that have no XML element, such as BinarySchema creating its own
		// extension; the null goes through unchanged.
		return this.createBinaryTypeExtension( typesElement, null, baseURI);
	}

	public TypesElementExtension createBinaryTypeExtension( TypesElement typesEle, XMLElement extEl, URI documentBaseURI )  throws IDLCoreException
	{
		BinaryTypeExtensionElement extElement = new BinaryTypeExtensionElement();
	    // The provider comes from getInstance, so every extension built here is given that same
	    // instance.
	    BinaryTypeProvider provider = BinaryTypeProvider.getInstance();
	    
	    // Create the BINARY type extension.
		return this.createTypeExtension( typesEle, extEl, extElement, provider, documentBaseURI );		
	}
}
