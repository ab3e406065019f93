/*
 * Wraps a types element whose binary type extension is either handed in directly or, through
 * newExtensionElement, created from the stored types element and base URI by the binary creator.
 */
package com.galletro.caf.extensions.idl.binary;

import com.galletro.caf.extensions.idl.IDLSchemaImpl;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;

import java.net.URI;

public class BinarySchema extends IDLSchemaImpl {

	public BinarySchema(TypesElementExtension extElement) {

		super(extElement);
	}

	public BinarySchema(TypesElement typesEle, URI baseURI) {

		super(typesEle, baseURI);
	}


	@Override
	protected TypesElementExtension newExtensionElement()
			throws IDLCoreException {
		// A new creator is made on each call, and this two-argument form passes a null XML element
		// through to the shared creation step.
		return new BinaryTypeExtensionElementCreator().createBinaryTypeExtension(getTypesElement(), getBaseURI());
	}
	
	

}
