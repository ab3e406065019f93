/*
 * A service holding its qualified name, the name of its interface and its endpoints in insertion
 * order.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.Endpoint;
import com.galletro.caf.idl.idl10.Interface;
import com.galletro.caf.idl.idl10.Service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A service and its endpoints.
 */
public class ServiceImpl implements Service {

	private final Description fDescription;
	private final QName fName;
	private final QName fInterfaceName;
	private final List<Endpoint> fEndpoints = new ArrayList<Endpoint>();

	public ServiceImpl(Description description, QName name, QName interfaceName) {
		fDescription = description;
		fName = name;
		fInterfaceName = interfaceName;
	}

	public QName getName() {
		return fName;
	}

	public QName getInterfaceName() {
		return fInterfaceName;
	}

	public Interface getInterface() {
		// Resolved on each call; the result is null both when no interface name was given and when
		// the description has no interface by that name.
		return (fInterfaceName == null) ? null : fDescription.getInterface(fInterfaceName);
	}

	public void addEndpoint(Endpoint endpoint) {
		fEndpoints.add(endpoint);
	}

	public Endpoint[] getEndpoints() {
		return fEndpoints.toArray(new Endpoint[0]);
	}
}
