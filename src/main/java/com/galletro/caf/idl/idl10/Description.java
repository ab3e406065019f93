package com.galletro.caf.idl.idl10;

import com.galletro.caf.idl.idl10.xml.DescriptionElement;

import javax.xml.namespace.QName;

/**
 * An IDL document read as a whole: its interfaces, bindings and services, and the types of its
 * type systems.
 */
public interface Description extends IDLComponent {

	Interface[] getInterfaces();

	Interface getInterface(QName name);

	Binding[] getBindings();

	Binding getBinding(QName name);

	Service[] getServices();

	Service getService(QName name);

	/**
	 * Finds a type or element declaration: first in the type systems of the document's types,
	 * then in the standard type systems.
	 *
	 * @return the definition, or null when no type system has it
	 */
	TypeDefinition getTypeDefinition(QName name);

	DescriptionElement toElement();
}
