/*
 * Collects the attribute and element name strings shared by the type system code, together with
 * the W3C-reserved namespace URI for xmlns attributes.
 */
package com.galletro.caf.typesystem;

public interface TypeSystemConstants
{
	String NAMESPACE =		"namespace";
	String LOCATION =		"location";
	String IMPORT =			"import";
	String XMLNS_ATTRIBUTE_NS_URI = "http://www.w3.org/2000/xmlns/";
	String XMLNS_ATTRIBUTE = "xmlns";
	String TARGET_NAMESPACE = "targetNamespace";
	String NAME = "name";
	String TYPE = "type";

}
