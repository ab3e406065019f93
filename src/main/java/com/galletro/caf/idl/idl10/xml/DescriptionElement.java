package com.galletro.caf.idl.idl10.xml;

import com.galletro.caf.idl.idl10.Description;

import java.net.URI;

/**
 * The root element of an IDL document.
 */
public interface DescriptionElement extends IDLElement {

	URI getDocumentBaseURI();

	void setDocumentBaseURI(URI baseURI);

	URI getTargetNamespace();

	void setTargetNamespace(URI targetNamespace);

	/**
	 * @return the types element, never null
	 */
	TypesElement getTypesElement();

	Description toComponent();
}
