/*
 * Plain mutable holder for a type's qualified name, type-system URI, content-model string, content
 * object and a flag marking it as an element declaration.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.TypeDefinition;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * A type of a type system, as the type systems build it.
 */
public class TypeDefinitionImpl implements TypeDefinition {

	private QName fName;
	private URI fSystem;
	private String fContentModel;
	private Object fContent;
	/**
	 * Defaults to false, and changes only through setElementDeclaration.
	 */
	private boolean fElementDeclaration;

	public QName getName() {
		return fName;
	}

	public void setName(QName name) {
		fName = name;
	}

	public URI getSystem() {
		return fSystem;
	}

	public void setSystem(URI system) {
		fSystem = system;
	}

	public String getContentModel() {
		return fContentModel;
	}

	public void setContentModel(String contentModel) {
		fContentModel = contentModel;
	}

	public Object getContent() {
		return fContent;
	}

	public void setContent(Object content) {
		fContent = content;
	}

	public boolean isElementDeclaration() {
		return fElementDeclaration;
	}

	public void setElementDeclaration(boolean elementDeclaration) {
		fElementDeclaration = elementDeclaration;
	}
}
