/*
 * Gathers the shared names of the collections content model. They are the namespace as a string
 * and as a URI, the content-model identifier placed on type definitions, the localization message
 * bundle, the root element's qualified name, and the XML names of collection attributes and
 * elements.
 */
package com.galletro.caf.typesystem.collections;

import java.net.URI;

import javax.xml.namespace.QName;

public interface CollectionsTypeConstants {

	/**
	 * This field holds an external representation structural definition namespace.
	 */
	public static final String NS_COLLECTIONS_XSD = "http://www.galletro.com/adapters/idl1.0/collections";
	/**
	 * URI.create throws IllegalArgumentException on bad syntax, so this string must stay a valid
	 * URI or the interface fails to initialize. CollectionsTypeSystem stamps this URI on every
	 * type definition.
	 */
	public static final URI URI_COLLECTION = URI.create(NS_COLLECTIONS_XSD);

	public static final String CONTENT_MODEL = "com.galletro.caf.collections";

	static final String COLLECTIONS = "collections";

	// message bundle for localization
	static final String[] CTS_MESSAGEBUNDLE = new String[] {
		"com.galletro.caf.idl.internal.CollectionsMessages" };

	/**
	 * Qualified name of the root element, made from the collections namespace and the local name
	 * collections.
	 */
	static final QName QNAME_COLLECTIONS = new QName(NS_COLLECTIONS_XSD, COLLECTIONS);

	
	// xml name constants
	static final String COLLECTION_TYPE = "collectionType";

	static final String EMPTY_ALLOWED = "emptyAllowed";

	static final String DUPLICATION_ALLOWED = "duplicationAllowed";

	static final String SIZE_LIMIT = "sizeLimit";

	static final String ENTRY = "entry";

	static final String CONTENT_TYPE = "contentType";

	static final String EXTEND = "extend";

}
