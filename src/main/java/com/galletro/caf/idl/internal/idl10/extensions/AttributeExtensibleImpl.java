/*
 * Keeps an element's extension attributes keyed by qualified name, in insertion order. Setting an
 * existing name replaces its value in place, and setting null removes it.
 */
package com.galletro.caf.idl.internal.idl10.extensions;

import com.galletro.caf.idl.xml.XMLAttr;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The extension attributes of an element, by attribute name.
 */
public class AttributeExtensibleImpl {

	private final Map<QName, XMLAttr> fExtAttributes = new LinkedHashMap<QName, XMLAttr>();

	public XMLAttr getExtensionAttribute(QName attrType) {
		return fExtAttributes.get(attrType);
	}

	public XMLAttr[] getExtensionAttributes() {
		return fExtAttributes.values().toArray(new XMLAttr[0]);
	}

	public XMLAttr[] getExtensionAttributesForNamespace(URI namespace) {
		List<XMLAttr> attrs = new ArrayList<XMLAttr>();
		for (Map.Entry<QName, XMLAttr> entry : fExtAttributes.entrySet()) {
			// Compares the URI's string form with each attribute's namespace; urn:x matches
			// {urn:x}a but not {urn:y}b. A null namespace matches nothing, so the result is empty.
			if (namespace != null && namespace.toString().equals(entry.getKey().getNamespaceURI())) {
				attrs.add(entry.getValue());
			}
		}
		return attrs.toArray(new XMLAttr[0]);
	}

	public boolean hasExtensionAttributesForNamespace(URI namespace) {
		return getExtensionAttributesForNamespace(namespace).length > 0;
	}

	/**
	 * Sets the attribute; a null value removes it.
	 */
	public void setExtensionAttribute(QName attrType, XMLAttr attr) {
		if (attr == null) {
			fExtAttributes.remove(attrType);
		} else {
			fExtAttributes.put(attrType, attr);
		}
	}
}
