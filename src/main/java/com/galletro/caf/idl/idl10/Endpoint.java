package com.galletro.caf.idl.idl10;

import com.galletro.caf.idl.types.NCName;

import java.net.URI;

/**
 * An endpoint of a service: a binding at an address.
 */
public interface Endpoint extends IDLComponent {

	NCName getName();

	Binding getBinding();

	URI getAddress();
}
