/*
 * Writes one extension element back out as XML text; serializers are looked up by the same
 * parent-type and element-name keys the registry uses.
 */
package com.galletro.caf.idl.idl10.extensions;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;

import java.io.PrintWriter;

import javax.xml.namespace.QName;

/**
 * Writes an {@link ExtensionElement} as XML text.
 */
public interface ExtensionSerializer {

	void marshall(Class parentType, QName elementType, ExtensionElement extension, PrintWriter pw,
			DescriptionElement desc, ExtensionRegistry extReg) throws IDLCoreException;
}
