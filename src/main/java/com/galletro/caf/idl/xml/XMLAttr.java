/*
 * Defines the base contract for typed XML attributes: a type name, raw content, an external text
 * form and a validity check.
 */
package com.galletro.caf.idl.xml;

import javax.xml.namespace.QName;

public interface XMLAttr
{
	QName getAttributeType();

	Object getContent();
	
	String toExternalForm();

	boolean isValid();
}
