/*
 * Registers the collections extension under the collections QName for the TypesElement parent: the
 * deserializer, the serializer and the element class. All three use the same key, so reading,
 * writing and creating a collections element all resolve to this package's classes.
 */
package com.galletro.caf.extensions.idl.collections;

import com.galletro.caf.idl.idl10.extensions.ExtensionRegistrar;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.typesystem.collections.CollectionsTypeConstants;

public class CollectionsTypeExtensionRegistrar implements
		ExtensionRegistrar {

	public void registerExtensions(ExtensionRegistry registry) {
		
		// Register ser/de
		registry.registerDeserializer(TypesElement.class, CollectionsTypeConstants.QNAME_COLLECTIONS, new CollectionsTypeExtensionDeserializer() );
		registry.registerSerializer(TypesElement.class, CollectionsTypeConstants.QNAME_COLLECTIONS, new CollectionsTypeExtensionSerializer() );

		// Register extension element type
		registry.registerExtElementType(TypesElement.class, CollectionsTypeConstants.QNAME_COLLECTIONS, CollectionsTypeExtensionElement.class);
		
	}

}
