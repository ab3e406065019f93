package com.galletro.caf.idl.idl10;

import com.galletro.caf.idl.idl10.enumeration.Direction;
import com.galletro.caf.idl.types.NCName;

import javax.xml.namespace.QName;

/**
 * A parameter of an operation: its label (the parameter name), its direction and its type.
 */
public interface InterfaceMessageReference extends IDLComponent {

	NCName getMessageLabel();

	Direction getDirection();

	/**
	 * @return the name of the type or element declaration the parameter refers to
	 */
	QName getElementName();

	/**
	 * @return the definition of {@link #getElementName()} found in the description's type systems, or null
	 */
	TypeDefinition getTypeDefinition();
}
