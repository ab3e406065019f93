/*
 * Describes one entry of a collection type: its name, its content type, and its element type,
 * which is set as a QName and read back either as a QName or as a TypeDefinition.
 */
package com.galletro.caf.typesystem.collections;

import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.TypeSystemException;

import javax.xml.namespace.QName;

public interface CollectionEntry extends BaseTypeObject {
	void setType(QName qName) throws TypeSystemException;

	QName getTypeAsQName();

	TypeDefinition getTypeAsTypeDef();

	void setName(String name);

	String getName();

	void setContentType(String contentType);

	String getContentType();
}
