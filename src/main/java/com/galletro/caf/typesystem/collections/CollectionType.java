/*
 * Describes a named collection type with a single entry and optional rules on emptiness,
 * duplication and size. The Boolean and Integer setters take wrapper objects, but getSizeLimit
 * returns a primitive int.
 */
package com.galletro.caf.typesystem.collections;

import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.TypeSystemException;

import javax.xml.namespace.QName;

public interface CollectionType extends BaseTypeObject {

	void setEntry(CollectionEntry entry);

	CollectionEntry addEntry() throws TypeSystemException;

	CollectionEntry getEntry();

	void setName(String name);

	String getName();

	void setEmptyAllowed(Boolean emptyAllowed);

	Boolean isEmptyAllowed();

	void setSizeLimit(Integer sizeLimit);

	int getSizeLimit();

	void setDuplicationAllowed(Boolean duplicationAllowed);

	Boolean isDuplicationAllowed();

	QName getQualifiedTypeName();

}
