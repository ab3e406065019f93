/*
 * Holds a binding operation's reference to an interface operation, plus its HTTP method and
 * location, and resolves that reference through the owning binding on demand.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.BindingOperation;
import com.galletro.caf.idl.idl10.Interface;
import com.galletro.caf.idl.idl10.InterfaceOperation;

import javax.xml.namespace.QName;

/**
 * A binding operation with its HTTP method and location.
 */
public class BindingOperationImpl implements BindingOperation {

	private final BindingImpl fBinding;
	private final QName fRef;
	private final String fHttpMethod;
	private final String fHttpLocation;

	public BindingOperationImpl(BindingImpl binding, QName ref, String httpMethod, String httpLocation) {
		fBinding = binding;
		fRef = ref;
		fHttpMethod = httpMethod;
		fHttpLocation = httpLocation;
	}

	public QName getRef() {
		return fRef;
	}

	/**
	 * Looks in the binding's interface, or in every interface when the binding names none.
	 */
	public InterfaceOperation getInterfaceOperation() {
		// getInterface is null both when no interface is named and when the named interface is not
		// in the description; in both cases every interface is searched. When the interface is
		// found, only it is searched, and the result is null if fRef is absent there.
		Interface iface = fBinding.getInterface();
		if (iface != null) {
			return iface.getInterfaceOperation(fRef);
		}
		// The first interface in description order that has an operation named fRef wins.
		for (Interface each : fBinding.getDescription().getInterfaces()) {
			InterfaceOperation operation = each.getInterfaceOperation(fRef);
			if (operation != null) {
				return operation;
			}
		}
		return null;
	}

	public String getHttpMethod() {
		return fHttpMethod;
	}

	public String getHttpLocation() {
		return fHttpLocation;
	}
}
