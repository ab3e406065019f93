/*
 * Builds collections type extensions by pairing a new CollectionsTypeExtensionElement with the
 * shared CollectionsTypeProvider instance. It passes both, with the types element, an optional XML
 * element and the base URI, to the inherited createTypeExtension.
 */
package com.galletro.caf.extensions.idl.collections;

import com.galletro.caf.extensions.idl.TypesExtensionElementCreator;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.typesystem.collections.CollectionsTypeProvider;

import java.net.URI;

public class CollectionsTypeExtensionElementCreator extends
		TypesExtensionElementCreator {

	public TypesElementExtension createCollectionsTypeExtension(TypesElement typesElement, URI baseURI) throws IDLCoreException {
		// Serves callers that have no XML element, such as CollectionsSchema creating its own
		// extension; the null goes through unchanged.
		return this.createCollectionsTypeExtension(typesElement, null, baseURI);
	}

	public TypesElementExtension createCollectionsTypeExtension( TypesElement typesEle, XMLElement extEl, URI documentBaseURI )  throws IDLCoreException
	{
		CollectionsTypeExtensionElement extElement = new CollectionsTypeExtensionElement();
	    // The provider comes from getInstance, so every extension built here is given that same
	    // instance.
	    CollectionsTypeProvider provider = CollectionsTypeProvider.getInstance();
		return this.createTypeExtension( typesEle, extEl, extElement, provider, documentBaseURI );
	}
}
