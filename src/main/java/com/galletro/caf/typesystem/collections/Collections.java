/*
 * Holds the contents of a collections document: imports keyed by target namespace, collection
 * types keyed by name, and the context that says which type repositories are in scope.
 * CollectionsTypeSystem reads the collection types and imports from here to build type definitions
 * and child type systems. It also pushes context changes down to this object.
 */
package com.galletro.caf.typesystem.collections;

import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.Import;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;

import java.io.PrintWriter;
import java.util.Map;

public interface Collections extends BaseTypeObject {

	/**
	 * Retrieves all the imports in this document.
	 * 
	 * @return Map The imports, keyed by target namespace.
	 */
	Map<String, Import> getImports();

	/**
	 * This method constructs and adds an import for the given namespace to this document.
	 * 
	 * @param targetNamespace
	 * @throws TypeSystemException
	 */
	Import addImport(String targetNamespace) throws TypeSystemException;

	/**
	 * Lookup uses the same target-namespace key as getImports.
	 */
	Import getImport(String targetNamespace);

	/**
	 * Removal is keyed by target namespace, the same key addImport registers under.
	 */
	Import removeImport(String targetNamespace);

	CollectionType addCollectionType(String name) throws TypeSystemException;

	Map<String, CollectionType> getCollectionTypes();

	CollectionType getCollectionType(String name);

	CollectionType removeCollectionType(String name);

	/**
	 * This method allows serialization of a document containing collection definitions.
	 * 
	 * @param pw The stream used to output the xml
	 * @exception TypeSystemException when serialization fails.
	 */
	void serialize(PrintWriter pw) throws TypeSystemException;

	/**
	 * This method sets the context of its parent so it know which type repositories are in scope.
	 * 
	 * @param ctx The context in which this document is processed.
	 */
	void setTypeSystemContext(TypeSystemContext ctx);

	/**
	 * This method retrieves the context of its parent's repositories.
	 * 
	 * @return The parent document's context.
	 */
	TypeSystemContext getTypeSystemContext();

	/**
	 * Registers a collection type that is already built, whereas the name-based overload
	 * constructs a new one.
	 */
	CollectionType addCollectionType(CollectionType col);

	/**
	 * Takes a CollectionImport in particular. CollectionsTypeSystem turns only imports of that
	 * kind into child type systems.
	 */
	Import addImport(CollectionImport colImport);
}
