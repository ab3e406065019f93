/*
 * Binary extension element that sets the binary QName as its extension type in its constructor, so
 * even a bare instance carries its type.
 */
package com.galletro.caf.extensions.idl.binary;

import com.galletro.caf.extensions.idl.TypesExtensionElementImpl;
import com.galletro.caf.typesystem.binary.BinaryTypeConstants;

public class BinaryTypeExtensionElement extends TypesExtensionElementImpl {
	public BinaryTypeExtensionElement() 
	{
		// KEEP THIS.
		setExtensionType(BinaryTypeConstants.QNAME_BINARY);
	}
}
