package com.galletro.caf.idl.idl10;

import javax.xml.namespace.QName;

/**
 * An interface of a description: a set of operations.
 */
public interface Interface extends IDLComponent {

	QName getName();

	InterfaceOperation getInterfaceOperation(QName name);

	InterfaceOperation[] getAllInterfaceOperations();
}
