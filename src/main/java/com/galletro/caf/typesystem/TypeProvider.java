/*
 * Supplies type systems within a given context: a standard built-in one, one built from a DOM
 * element, one found by namespace, or an empty one.
 */
package com.galletro.caf.typesystem;

import org.w3c.dom.Element;

public interface TypeProvider
{
	TypeSystem getStandardTypeSystem(TypeSystemContext context)
		throws TypeSystemException;
	
	TypeSystem getTypeSystem(TypeSystemContext context, Element element)
		throws TypeSystemException;
	
	TypeSystem getTypeSystem(TypeSystemContext context, String namespace)
		throws TypeSystemException;
	
	TypeSystem getEmptyTypeSystem(TypeSystemContext context)
		throws TypeSystemException;
}
