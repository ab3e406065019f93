package com.galletro.caf.idl.idl10;

import javax.xml.namespace.QName;

/**
 * A service of a description: an interface offered at endpoints.
 */
public interface Service extends IDLComponent {

	QName getName();

	Interface getInterface();

	Endpoint[] getEndpoints();
}
