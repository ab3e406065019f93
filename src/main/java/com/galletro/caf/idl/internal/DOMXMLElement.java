package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.XMLElement;

import org.w3c.dom.Element;

/**
 * An element of a document read by DOM.
 */
public class DOMXMLElement implements XMLElement {

	private final Element fElement;

	public DOMXMLElement(Element element) {
		fElement = element;
	}

	public Object getSource() {
		return fElement;
	}
}
