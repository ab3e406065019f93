/*
 * Collections extension element that sets the collections QName as its extension type in its
 * constructor, so even a bare instance carries its type.
 */
package com.galletro.caf.extensions.idl.collections;

import com.galletro.caf.extensions.idl.TypesExtensionElementImpl;
import com.galletro.caf.typesystem.collections.CollectionsTypeConstants;

public class CollectionsTypeExtensionElement extends TypesExtensionElementImpl {
	public CollectionsTypeExtensionElement() 
	{
		// Keep this.
		setExtensionType(CollectionsTypeConstants.QNAME_COLLECTIONS);
	}
}
