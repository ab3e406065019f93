package com.galletro.caf.idl.idl10;

import javax.xml.namespace.QName;

/**
 * An operation of a binding; for the HTTP binding, the HTTP method and the location template
 * (<code>whttp:method</code>, <code>whttp:location</code>, such as <code>orders/{id}</code>).
 */
public interface BindingOperation extends IDLComponent {

	/**
	 * @return the name of the interface operation this binds
	 */
	QName getRef();

	/**
	 * @return the interface operation named by {@link #getRef()}, or null
	 */
	InterfaceOperation getInterfaceOperation();

	String getHttpMethod();

	String getHttpLocation();
}
