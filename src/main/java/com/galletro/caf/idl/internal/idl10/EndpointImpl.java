/*
 * Immutable endpoint holding an NCName, the qualified name of its binding and an optional address;
 * the binding itself is resolved against the owning description only when asked for.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.Binding;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.Endpoint;
import com.galletro.caf.idl.types.NCName;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * An endpoint of a service.
 */
public class EndpointImpl implements Endpoint {

	private final Description fDescription;
	private final NCName fName;
	private final QName fBindingName;
	private final URI fAddress;

	public EndpointImpl(Description description, NCName name, QName bindingName, URI address) {
		fDescription = description;
		fName = name;
		fBindingName = bindingName;
		fAddress = address;
	}

	public NCName getName() {
		return fName;
	}

	public QName getBindingName() {
		return fBindingName;
	}

	public Binding getBinding() {
		// The lookup runs on each call, so a binding added to the description after this endpoint
		// was built is still found. The result is null when no binding name is set or no binding
		// has that name.
		return (fBindingName == null) ? null : fDescription.getBinding(fBindingName);
	}

	public URI getAddress() {
		return fAddress;
	}
}
