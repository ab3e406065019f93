/*
 * Holds a parsed description: its base URI, target namespace, root namespace declarations and a
 * single types element. Interfaces, bindings and services are kept in LinkedHashMaps keyed by
 * qualified name, so getters return them in insertion order. getTypeDefinition searches the types
 * element's schemas first, then the standard type repository for the name's namespace. The same
 * object serves as both element and component.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.Binding;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.Interface;
import com.galletro.caf.idl.idl10.Service;
import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.idl.schema.Schema;
import com.galletro.caf.idl.types.NamespaceDeclaration;
import com.galletro.caf.typesystem.StandardTypeRepository;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A description: both the document element and the component that callers navigate.
 */
public class DescriptionImpl implements Description, DescriptionElement {

	private static final Log LOG = LogFactory.getLog(DescriptionImpl.class);

	private URI fDocumentBaseURI;
	private URI fTargetNamespace;
	/**
	 * A list, so duplicate prefixes or namespaces are all kept in order. The writer uses the first
	 * non-empty prefix seen for each namespace.
	 */
	private final List<NamespaceDeclaration> fNamespaces = new ArrayList<NamespaceDeclaration>();
	/**
	 * Created with this description as parent so its in-scope namespaces can include the root
	 * declarations.
	 */
	private final TypesImpl fTypes = new TypesImpl(this);
	private final Map<QName, Interface> fInterfaces = new LinkedHashMap<QName, Interface>();
	private final Map<QName, Binding> fBindings = new LinkedHashMap<QName, Binding>();
	private final Map<QName, Service> fServices = new LinkedHashMap<QName, Service>();

	public URI getDocumentBaseURI() {
		return fDocumentBaseURI;
	}

	public void setDocumentBaseURI(URI baseURI) {
		fDocumentBaseURI = baseURI;
	}

	public URI getTargetNamespace() {
		return fTargetNamespace;
	}

	public void setTargetNamespace(URI targetNamespace) {
		fTargetNamespace = targetNamespace;
	}

	/**
	 * Adds a namespace declaration of the document element.
	 */
	public void addNamespace(String prefix, URI namespaceURI) {
		fNamespaces.add(new NamespaceDeclaration(prefix, namespaceURI));
	}

	public NamespaceDeclaration[] getNamespaces() {
		return fNamespaces.toArray(new NamespaceDeclaration[0]);
	}

	public TypesImpl getTypesElement() {
		return fTypes;
	}

	/**
	 * A second component with the same name replaces the first, yet keeps the first one's
	 * position, because LinkedHashMap does not reorder a re-inserted key. The same holds for
	 * bindings and services.
	 */
	public void addInterface(Interface iface) {
		fInterfaces.put(iface.getName(), iface);
	}

	public void addBinding(Binding binding) {
		fBindings.put(binding.getName(), binding);
	}

	public void addService(Service service) {
		fServices.put(service.getName(), service);
	}

	public Interface[] getInterfaces() {
		return fInterfaces.values().toArray(new Interface[0]);
	}

	public Interface getInterface(QName name) {
		return fInterfaces.get(name);
	}

	public Binding[] getBindings() {
		return fBindings.values().toArray(new Binding[0]);
	}

	public Binding getBinding(QName name) {
		return fBindings.get(name);
	}

	public Service[] getServices() {
		return fServices.values().toArray(new Service[0]);
	}

	public Service getService(QName name) {
		return fServices.get(name);
	}

	public TypeDefinition getTypeDefinition(QName name) {
		// A null name, as a message reference without an element gives, yields null without
		// searching.
		if (name == null) {
			return null;
		}
		try {
			// Schemas are searched in the order they were added and the first match wins; a schema
			// whose type system is null is skipped.
			for (Schema schema : fTypes.getSchemas()) {
				TypeSystem ts = schema.getTypeSystem();
				TypeDefinition td = (ts == null) ? null : ts.getAllTypeDefinitions().get(name);
				if (td != null) {
					return td;
				}
			}
			// The standard repository is consulted only after every schema has missed.
			TypeSystem standard = StandardTypeRepository.getInstance().getTypeSystem(name.getNamespaceURI());
			return (standard == null) ? null : standard.getAllTypeDefinitions().get(name);
		} catch (TypeSystemException e) {
			// The exception is logged and null returned, so a caller cannot tell a lookup failure
			// from an unknown name.
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	public Description toComponent() {
		return this;
	}

	public DescriptionElement toElement() {
		return this;
	}
}
