/*
 * Extends a collection type to an ordered list of entries addressed by position. It adds a type
 * string and an optional extended collection type, which can be named by QName or set as an
 * object.
 */
package com.galletro.caf.typesystem.collections;

import com.galletro.caf.typesystem.TypeSystemException;

import java.util.List;

import javax.xml.namespace.QName;

public interface MultipleEntryCollectionType extends CollectionType {

	String getType();

	void setType(String value);

	List<CollectionEntry> getEntries();

	List<CollectionEntry> getAllEntries();

	void addEntry(CollectionEntry entry);

	void setEntry(int position, CollectionEntry entry);

	void addEntry(int position, CollectionEntry entry);

	CollectionEntry removeEntry(int position);

	CollectionEntry getEntry(int position);

	QName getExtendedQName();

	CollectionType getExtendedType();

	void setExtendedName(QName extendedTypeName) throws TypeSystemException;

	void setExtendedType(CollectionType collType);

}
