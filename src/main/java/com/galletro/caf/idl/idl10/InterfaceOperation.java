package com.galletro.caf.idl.idl10;

import javax.xml.namespace.QName;

/**
 * An operation of an interface, with one message reference per parameter.
 */
public interface InterfaceOperation extends IDLComponent {

	QName getName();

	InterfaceMessageReference[] getInterfaceMessageReferences();
}
