package com.galletro.caf.idl.idl10.xml;

import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.schema.Schema;
import com.galletro.caf.idl.types.NamespaceDeclaration;

import javax.xml.namespace.QName;

/**
 * The types element: its schemas (one type system each) and the extension elements they come from.
 */
public interface TypesElement extends IDLElement {

	void addSchema(Schema schema);

	/**
	 * Removes the schema that is the same object as the given one.
	 */
	void removeSchema(Schema schema);

	Schema[] getSchemas();

	/**
	 * @return the namespace declarations in scope at the types element, never null
	 */
	NamespaceDeclaration[] getInScopeNamespaces();

	void addExtensionElement(ExtensionElement extEl);

	void removeExtensionElement(ExtensionElement extEl);

	ExtensionElement[] getExtensionElements();
}
