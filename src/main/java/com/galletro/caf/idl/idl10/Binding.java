package com.galletro.caf.idl.idl10;

import com.galletro.caf.idl.idl10.xml.BindingElement;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * A binding of a description: its operations and its extension elements.
 */
public interface Binding extends IDLComponent {

	QName getName();

	/**
	 * @return the interface the binding binds, or null
	 */
	Interface getInterface();

	/**
	 * @return the binding type, such as <code>http://www.w3.org/ns/wsdl/http</code>, or null
	 */
	URI getType();

	BindingOperation[] getBindingOperations();

	BindingElement toElement();
}
