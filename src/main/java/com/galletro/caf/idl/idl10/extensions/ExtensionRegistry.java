package com.galletro.caf.idl.idl10.extensions;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The serializers, deserializers and element types of the extensions, keyed by the type of the
 * parent element (<code>TypesElement.class</code>, <code>BindingElement.class</code>) and the
 * name of the extension element.
 */
public class ExtensionRegistry {

	private final Map<Class, Map<QName, ExtensionDeserializer>> deserializers = new HashMap<Class, Map<QName, ExtensionDeserializer>>();
	private final Map<Class, Map<QName, ExtensionSerializer>> serializers = new HashMap<Class, Map<QName, ExtensionSerializer>>();
	private final Map<Class, Map<QName, Class>> extElementTypes = new HashMap<Class, Map<QName, Class>>();

	public void registerDeserializer(Class parentType, QName elementType, ExtensionDeserializer deserializer) {
		entries(deserializers, parentType).put(elementType, deserializer);
	}

	public void registerSerializer(Class parentType, QName elementType, ExtensionSerializer serializer) {
		entries(serializers, parentType).put(elementType, serializer);
	}

	public void registerExtElementType(Class parentType, QName elementType, Class extElementType) {
		entries(extElementTypes, parentType).put(elementType, extElementType);
	}

	/**
	 * @return the deserializer registered for the element under that parent type, or null
	 */
	public ExtensionDeserializer queryDeserializer(Class parentType, QName elementType) {
		return entries(deserializers, parentType).get(elementType);
	}

	/**
	 * @return the serializer registered for the element under that parent type, or null
	 */
	public ExtensionSerializer querySerializer(Class parentType, QName elementType) {
		return entries(serializers, parentType).get(elementType);
	}

	private static <T> Map<QName, T> entries(Map<Class, Map<QName, T>> map, Class parentType) {
		Map<QName, T> entries = map.get(parentType);
		if (entries == null) {
			entries = new HashMap<QName, T>();
			map.put(parentType, entries);
		}
		return entries;
	}
}
