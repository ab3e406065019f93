/*
 * Wraps a types element whose collections type extension is either handed in directly or, through
 * newExtensionElement, created from the stored types element and base URI by the collections
 * creator.
 */
package com.galletro.caf.extensions.idl.collections;

import com.galletro.caf.extensions.idl.IDLSchemaImpl;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;

import java.net.URI;

public class CollectionsSchema extends IDLSchemaImpl {

	public CollectionsSchema(TypesElementExtension extElement) {

			super(extElement);
		}

	/**
	 * Unlike the other constructor, this one declares IDLCoreException.
	 */
	public CollectionsSchema(TypesElement typesEle, URI baseURI) throws IDLCoreException {

		super(typesEle, baseURI);
	}


	@Override
	protected TypesElementExtension newExtensionElement()
			throws IDLCoreException {
		// A new creator is made on each call, and this two-argument form passes a null XML element
		// through to the shared creation step.
		return new CollectionsTypeExtensionElementCreator().createCollectionsTypeExtension(getTypesElement(), getBaseURI());
	}
}
