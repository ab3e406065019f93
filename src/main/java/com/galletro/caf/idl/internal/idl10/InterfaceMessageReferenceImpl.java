/*
 * Immutable message reference holding its label, direction and element name; its type is resolved
 * through the owning description.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.InterfaceMessageReference;
import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.idl10.enumeration.Direction;
import com.galletro.caf.idl.types.NCName;

import javax.xml.namespace.QName;

/**
 * A message reference; its type is looked up in the description when asked for.
 */
public class InterfaceMessageReferenceImpl implements InterfaceMessageReference {

	private final Description fDescription;
	private final NCName fMessageLabel;
	private final Direction fDirection;
	private final QName fElementName;

	public InterfaceMessageReferenceImpl(Description description, NCName messageLabel, Direction direction, QName elementName) {
		fDescription = description;
		fMessageLabel = messageLabel;
		fDirection = direction;
		fElementName = elementName;
	}

	public NCName getMessageLabel() {
		return fMessageLabel;
	}

	public Direction getDirection() {
		return fDirection;
	}

	public QName getElementName() {
		return fElementName;
	}

	public TypeDefinition getTypeDefinition() {
		// Delegates on every call, so the result follows schemas added to or removed from the
		// types element later. A null element name gives null.
		return fDescription.getTypeDefinition(fElementName);
	}
}
