/*
 * An interface operation holding its qualified name and its message references.
 */
package com.galletro.caf.idl.internal.idl10;

import com.galletro.caf.idl.idl10.InterfaceMessageReference;
import com.galletro.caf.idl.idl10.InterfaceOperation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An interface operation and its message references, in document order.
 */
public class InterfaceOperationImpl implements InterfaceOperation {

	private final QName fName;
	/**
	 * A list rather than a map, so references with the same label are all kept, in the order
	 * added.
	 */
	private final List<InterfaceMessageReference> fMessageReferences = new ArrayList<InterfaceMessageReference>();

	public InterfaceOperationImpl(QName name) {
		fName = name;
	}

	public QName getName() {
		return fName;
	}

	public void addInterfaceMessageReference(InterfaceMessageReference reference) {
		fMessageReferences.add(reference);
	}

	public InterfaceMessageReference[] getInterfaceMessageReferences() {
		return fMessageReferences.toArray(new InterfaceMessageReference[0]);
	}
}
