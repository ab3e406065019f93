package com.galletro.caf.idl.idl10.xml;

import com.galletro.caf.idl.idl10.extensions.ExtensionElement;

import javax.xml.namespace.QName;

/**
 * A binding element; its children of other namespaces are extension elements.
 */
public interface BindingElement extends IDLElement {

	void addExtensionElement(ExtensionElement extEl);

	ExtensionElement[] getExtensionElements();

	ExtensionElement[] getExtensionElementsOfType(QName extType);
}
