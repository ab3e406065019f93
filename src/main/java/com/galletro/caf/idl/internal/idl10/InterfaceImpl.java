/*
 * An interface whose operations are kept by qualified name in insertion order.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.Interface;
import com.galletro.caf.idl.idl10.InterfaceOperation;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * An interface and its operations.
 */
public class InterfaceImpl implements Interface {

	private final QName fName;
	private final Map<QName, InterfaceOperation> fOperations = new LinkedHashMap<QName, InterfaceOperation>();

	public InterfaceImpl(QName name) {
		fName = name;
	}

	public QName getName() {
		return fName;
	}

	public void addInterfaceOperation(InterfaceOperation operation) {
		// A second operation with the same name replaces the first but keeps the first one's
		// position in getAllInterfaceOperations.
		fOperations.put(operation.getName(), operation);
	}

	public InterfaceOperation getInterfaceOperation(QName name) {
		return fOperations.get(name);
	}

	public InterfaceOperation[] getAllInterfaceOperations() {
		return fOperations.values().toArray(new InterfaceOperation[0]);
	}
}
