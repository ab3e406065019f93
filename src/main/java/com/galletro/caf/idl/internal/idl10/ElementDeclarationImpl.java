/*
 * Plain mutable holder for an element declaration's qualified name, type-system URI, content-model
 * string and content object; every field starts null and the setters accept any value without
 * checks.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.ElementDeclaration;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * An element declaration of an XML schema type system.
 */
public class ElementDeclarationImpl implements ElementDeclaration {

	private QName fName;
	private URI fSystem;
	private String fContentModel;
	private Object fContent;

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
}
