/*
 * Keeps an element's extension elements in the order they were added and answers lookups over them
 * by type name or namespace. Each lookup scans the whole list, and each array it returns is new,
 * so changing a result leaves the stored list as it was.
 */
package com.galletro.caf.idl.internal.idl10.extensions;

import com.galletro.caf.idl.idl10.extensions.ExtensionElement;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * The extension elements of an element, in document order.
 */
public class ElementExtensibleImpl {

	private final List<ExtensionElement> fExtElements = new ArrayList<ExtensionElement>();

	public void addExtensionElement(ExtensionElement extEl) {
		// Nulls are dropped, so the loops below never call a method on a null element.
		if (extEl != null) {
			fExtElements.add(extEl);
		}
	}

	public ExtensionElement[] getExtensionElements() {
		return fExtElements.toArray(new ExtensionElement[0]);
	}

	public ExtensionElement[] getExtensionElementsOfType(QName extType) {
		List<ExtensionElement> found = new ArrayList<ExtensionElement>();
		for (ExtensionElement extEl : fExtElements) {
			// A null type matches nothing and gives an empty array.
			if (extType != null && extType.equals(extEl.getExtensionType())) {
				found.add(extEl);
			}
		}
		return found.toArray(new ExtensionElement[0]);
	}

	public boolean hasExtensionElementsForNamespace(URI namespace) {
		for (ExtensionElement extEl : fExtElements) {
			QName type = extEl.getExtensionType();
			if (namespace != null && type != null && namespace.toString().equals(type.getNamespaceURI())) {
				return true;
			}
		}
		return false;
	}

	public void removeExtensionElement(ExtensionElement extEl) {
		fExtElements.remove(extEl);
	}
}
