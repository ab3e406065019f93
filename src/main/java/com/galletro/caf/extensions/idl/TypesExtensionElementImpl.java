/*
 * Implements a types-element extension by delegation. Extension type and required flag go to an
 * ExtensionElementImpl, extension attributes to an AttributeExtensibleImpl, and nested extension
 * elements to an ElementExtensibleImpl. The parent element and type system are plain fields set by
 * callers, such as the extension creator, which fills both after building the type system.
 */
package com.galletro.caf.extensions.idl;

import com.galletro.caf.idl.idl10.IDLComponent;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.IDLElement;
import com.galletro.caf.idl.internal.idl10.extensions.AttributeExtensibleImpl;
import com.galletro.caf.idl.internal.idl10.extensions.ElementExtensibleImpl;
import com.galletro.caf.idl.internal.idl10.extensions.ExtensionElementImpl;
import com.galletro.caf.idl.xml.XMLAttr;
import com.galletro.caf.typesystem.TypeSystem;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * Basic Implementation of the {@link TypesElementExtension} interface
 * 
 */
public class TypesExtensionElementImpl implements TypesElementExtension
{
	// the types element that contains this extension
	private IDLElement fParent = null;
	/**
	 * Each instance owns its own delegates, created with the object, so extension data is never
	 * shared between extensions.
	 */
	private ExtensionElement fExtElem = new ExtensionElementImpl();
	private AttributeExtensibleImpl fAttrExt = new AttributeExtensibleImpl();
	private ElementExtensibleImpl fElemExt = new ElementExtensibleImpl();
	/**
	 * Stays null until setTypeSystem runs, so schemas adopting an unfilled extension see no type
	 * system.
	 */
	private TypeSystem fTypeSystem = null;
	
	public TypesExtensionElementImpl()
	{
	}
	
	public IDLElement getParentElement()
	{
		return this.fParent;
	}

	public void setParentElement(IDLElement parentElement)
	{
		// IDLSchemaImpl reads this back to find its types element, so setting a parent that is not
		// a TypesElement leaves that schema without one.
		this.fParent = parentElement;
	}

	public QName getExtensionType() {
		return this.fExtElem.getExtensionType();
	}

	public Boolean isRequired() {
		return this.fExtElem.isRequired();
	}

	public void setExtensionType(QName qType) {
		this.fExtElem.setExtensionType(qType);
	}

	public void setRequired(Boolean val) {
		this.fExtElem.setRequired(val);
	}

	public XMLAttr getExtensionAttribute(QName type) {
		return this.fAttrExt.getExtensionAttribute(type);
	}

	public XMLAttr[] getExtensionAttributes() {
		return this.fAttrExt.getExtensionAttributes();
	}

	public XMLAttr[] getExtensionAttributesForNamespace(URI ns) {
		return this.fAttrExt.getExtensionAttributesForNamespace(ns);
	}

	public boolean hasExtensionAttributesForNamespace(URI ns) {
		return this.fAttrExt.hasExtensionAttributesForNamespace(ns);
	}

	public void setExtensionAttribute(QName type, XMLAttr value) {
		this.fAttrExt.setExtensionAttribute(type, value);
	}

	public void addExtensionElement(ExtensionElement element) {
		this.fElemExt.addExtensionElement(element);
	}

	public ExtensionElement[] getExtensionElements() {
		return this.fElemExt.getExtensionElements();
	}

	public ExtensionElement[] getExtensionElementsOfType(QName qType) {
		return this.fElemExt.getExtensionElementsOfType(qType);
	}

	public boolean hasExtensionElementsForNamespace(URI ns) {
		return this.fElemExt.hasExtensionElementsForNamespace(ns);
	}

	public void removeExtensionElement(ExtensionElement element) {
		this.fElemExt.removeExtensionElement(element);
	}

	public IDLComponent getParent() {
		// The parent must also be an IDLComponent or this cast throws, while a null parent returns
		// null.
		return (IDLComponent)this.fParent;
	}

	public TypesElementExtension toElement() {
		// The extension is its own element form, so no copy or wrapper is made.
		return this;
	}

	public TypeSystem getTypeSystem() {
		return this.fTypeSystem;
	}

	public void setTypeSystem(TypeSystem typeSystem) {
		this.fTypeSystem = typeSystem;
	}
	
}
