package com.galletro.caf.idl.idl10;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * A type of one of the type systems: its name, the type system URI, the content model (what
 * kind of object {@link #getContent()} is) and the type object itself.
 */
public interface TypeDefinition extends IDLComponent {

	QName getName();

	URI getSystem();

	String getContentModel();

	Object getContent();

	/**
	 * @return true when the definition stands for an element declaration of an XML schema
	 */
	boolean isElementDeclaration();
}
