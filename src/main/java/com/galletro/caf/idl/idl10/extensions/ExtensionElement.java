package com.galletro.caf.idl.idl10.extensions;

import javax.xml.namespace.QName;

/**
 * An element of another namespace inside an IDL element (types, binding), made by the
 * {@link ExtensionDeserializer} registered for its name.
 */
public interface ExtensionElement {

	void setExtensionType(QName qname);

	QName getExtensionType();

	void setRequired(Boolean required);

	Boolean isRequired();
}
