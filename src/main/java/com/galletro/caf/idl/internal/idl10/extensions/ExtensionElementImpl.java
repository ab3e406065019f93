/*
 * A mutable holder for an extension element's type name and required flag; both start null, and
 * the Boolean flag can stay null, meaning unset, apart from true and false.
 */
package com.galletro.caf.idl.internal.idl10.extensions;

import com.galletro.caf.idl.idl10.extensions.ExtensionElement;

import javax.xml.namespace.QName;

/**
 * Holds the name and the required flag of an extension element.
 */
public class ExtensionElementImpl implements ExtensionElement {

	private QName fExtensionType = null;
	private Boolean fRequired = null;

	public void setExtensionType(QName qname) {
		fExtensionType = qname;
	}

	public QName getExtensionType() {
		return fExtensionType;
	}

	public void setRequired(Boolean required) {
		fRequired = required;
	}

	public Boolean isRequired() {
		return fRequired;
	}
}
