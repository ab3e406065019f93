package com.galletro.caf.idl.internal.schema;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Names of the XML Schema language: its namespace, the schema element and the built-in types.
 */
public final class SchemaConstants {

	public static final String NS_STRING_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	public static final URI NS_URI_SCHEMA = URI.create(NS_STRING_SCHEMA);

	public static final QName Q_ELEM_SCHEMA = new QName(NS_STRING_SCHEMA, "schema");

	/** The built-in types of XML Schema 1.0 (the XML Schema type system lists only these of its own namespace). */
	public static final List<QName> LIST_Q_BUILT_IN_TYPES;

	static {
		String[] names = { "anyType", "anySimpleType", "string", "boolean", "decimal", "float", "double",
				"duration", "dateTime", "time", "date", "gYearMonth", "gYear", "gMonthDay", "gDay", "gMonth",
				"hexBinary", "base64Binary", "anyURI", "QName", "NOTATION", "normalizedString", "token",
				"language", "NMTOKEN", "NMTOKENS", "Name", "NCName", "ID", "IDREF", "IDREFS", "ENTITY",
				"ENTITIES", "integer", "nonPositiveInteger", "negativeInteger", "long", "int", "short", "byte",
				"nonNegativeInteger", "unsignedLong", "unsignedInt", "unsignedShort", "unsignedByte",
				"positiveInteger" };
		List<QName> types = new ArrayList<QName>();
		for (String name : names) {
			types.add(new QName(NS_STRING_SCHEMA, name));
		}
		LIST_Q_BUILT_IN_TYPES = Collections.unmodifiableList(types);
	}

	private SchemaConstants() {
	}
}
