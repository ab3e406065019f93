package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.Binding;
import com.galletro.caf.idl.idl10.BindingOperation;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.Interface;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.xml.BindingElement;
import com.galletro.caf.idl.internal.idl10.extensions.ElementExtensibleImpl;

import java.net.URI;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A binding: both the element and the component. The document element each extension element
 * was read from is kept, so that an extension without a serializer is written back as read.
 */
public class BindingImpl implements Binding, BindingElement {

	private final Description fDescription;
	private final QName fName;
	private final QName fInterfaceName;
	private final URI fType;
	private final List<BindingOperation> fOperations = new ArrayList<BindingOperation>();
	private final ElementExtensibleImpl fElemExt = new ElementExtensibleImpl();
	private final Map<ExtensionElement, Element> fSources = new IdentityHashMap<ExtensionElement, Element>();

	public BindingImpl(Description description, QName name, QName interfaceName, URI type) {
		fDescription = description;
		fName = name;
		fInterfaceName = interfaceName;
		fType = type;
	}

	public QName getName() {
		return fName;
	}

	public QName getInterfaceName() {
		return fInterfaceName;
	}

	public Interface getInterface() {
		return (fInterfaceName == null) ? null : fDescription.getInterface(fInterfaceName);
	}

	public URI getType() {
		return fType;
	}

	public void addBindingOperation(BindingOperation operation) {
		fOperations.add(operation);
	}

	public BindingOperation[] getBindingOperations() {
		return fOperations.toArray(new BindingOperation[0]);
	}

	Description getDescription() {
		return fDescription;
	}

	public void addExtensionElement(ExtensionElement extEl) {
		fElemExt.addExtensionElement(extEl);
	}

	/**
	 * Adds an extension element together with the document element it was read from.
	 */
	public void addExtensionElement(ExtensionElement extEl, Element source) {
		addExtensionElement(extEl);
		fSources.put(extEl, source);
	}

	/**
	 * @return the document element the extension element was read from, or null
	 */
	public Element getSource(ExtensionElement extEl) {
		return fSources.get(extEl);
	}

	public ExtensionElement[] getExtensionElements() {
		return fElemExt.getExtensionElements();
	}

	public ExtensionElement[] getExtensionElementsOfType(QName extType) {
		return fElemExt.getExtensionElementsOfType(extType);
	}

	public BindingElement toElement() {
		return this;
	}
}
