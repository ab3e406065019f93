/*
 * Holds a types element: its own namespace declarations, its schemas and its extension elements.
 * It keeps its description so that getInScopeNamespaces can list the root's declarations followed
 * by its own. The writer depends on that order, so a local declaration overrides a root one with
 * the same prefix.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.idl.internal.idl10.extensions.ElementExtensibleImpl;
import com.galletro.caf.idl.schema.Schema;
import com.galletro.caf.idl.types.NamespaceDeclaration;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The types element of a description.
 */
public class TypesImpl implements TypesElement {

	private final DescriptionImpl fParent;
	private final List<NamespaceDeclaration> fNamespaces = new ArrayList<NamespaceDeclaration>();
	private final List<Schema> fSchemas = new ArrayList<Schema>();
	private final ElementExtensibleImpl fElemExt = new ElementExtensibleImpl();

	/**
	 * Package-private; DescriptionImpl creates the single instance with itself as parent.
	 */
	TypesImpl(DescriptionImpl parent) {
		fParent = parent;
	}

	/**
	 * Adds a namespace declaration of the types element itself.
	 */
	public void addNamespace(String prefix, URI namespaceURI) {
		fNamespaces.add(new NamespaceDeclaration(prefix, namespaceURI));
	}

	public void addSchema(Schema schema) {
		fSchemas.add(schema);
	}

	public void removeSchema(Schema schema) {
		// Compares by identity and removes only the first occurrence; a schema that was never
		// added leaves the list unchanged.
		for (int i = 0; i < fSchemas.size(); i++) {
			if (fSchemas.get(i) == schema) {
				fSchemas.remove(i);
				return;
			}
		}
	}

	public Schema[] getSchemas() {
		return fSchemas.toArray(new Schema[0]);
	}

	/**
	 * @return the declarations of the document element, then those of the types element
	 */
	public NamespaceDeclaration[] getInScopeNamespaces() {
		// The root's declarations are read on each call, so declarations later added to the
		// description are included.
		List<NamespaceDeclaration> all = new ArrayList<NamespaceDeclaration>(Arrays.asList(fParent.getNamespaces()));
		all.addAll(fNamespaces);
		return all.toArray(new NamespaceDeclaration[0]);
	}

	public void addExtensionElement(ExtensionElement extEl) {
		fElemExt.addExtensionElement(extEl);
	}

	public void removeExtensionElement(ExtensionElement extEl) {
		fElemExt.removeExtensionElement(extEl);
	}

	public ExtensionElement[] getExtensionElements() {
		return fElemExt.getExtensionElements();
	}
}
