/*
 * Registers the binary extension under the binary QName for the TypesElement parent: the
 * deserializer, the serializer and the element class. All three use the same key, so reading,
 * writing and creating a binary element all resolve to this package's classes.
 */
package com.galletro.caf.extensions.idl.binary;

import com.galletro.caf.idl.idl10.extensions.ExtensionRegistrar;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.typesystem.binary.BinaryTypeConstants;

public class BinaryTypeExtensionRegistrar implements ExtensionRegistrar {

	public void registerExtensions(ExtensionRegistry registry) {
		
		// Register ser/de
		registry.registerDeserializer(TypesElement.class, BinaryTypeConstants.QNAME_BINARY, new BinaryTypeExtensionDeserializer() );
		registry.registerSerializer(TypesElement.class, BinaryTypeConstants.QNAME_BINARY, new BinaryTypeExtensionSerializer() );

		// Register extension element type
		registry.registerExtElementType(TypesElement.class, BinaryTypeConstants.QNAME_BINARY, BinaryTypeExtensionElement.class);
		
	}
}
