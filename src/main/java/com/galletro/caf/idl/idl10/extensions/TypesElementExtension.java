/*
 * Describes a child of the types element that holds one type system; it links back to its parent
 * element and carries its own extension attributes and nested extension elements.
 */
package com.galletro.caf.idl.idl10.extensions;

import com.galletro.caf.idl.idl10.xml.IDLElement;
import com.galletro.caf.idl.xml.XMLAttr;
import com.galletro.caf.typesystem.TypeSystem;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * A child of the types element that carries one type system.
 */
public interface TypesElementExtension extends ExtensionElement {

	/**
	 * The IDL element this extension sits in, normally the types element.
	 */
	IDLElement getParentElement();

	void setParentElement(IDLElement parent);

	/**
	 * The type system whose types this child contributes to the description.
	 */
	TypeSystem getTypeSystem();

	void setTypeSystem(TypeSystem typeSystem);

	XMLAttr getExtensionAttribute(QName attrType);

	XMLAttr[] getExtensionAttributes();

	XMLAttr[] getExtensionAttributesForNamespace(URI namespace);

	boolean hasExtensionAttributesForNamespace(URI namespace);

	void setExtensionAttribute(QName attrType, XMLAttr attr);

	void addExtensionElement(ExtensionElement extEl);

	ExtensionElement[] getExtensionElements();

	ExtensionElement[] getExtensionElementsOfType(QName extType);

	boolean hasExtensionElementsForNamespace(URI namespace);

	void removeExtensionElement(ExtensionElement extEl);
}
