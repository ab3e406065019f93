package com.galletro.caf.idl.idl10;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * An element declaration of an XML schema type system.
 */
public interface ElementDeclaration extends IDLComponent {

	QName getName();

	URI getSystem();

	String getContentModel();

	Object getContent();
}
