package com.galletro.caf.idl.idl10.extensions;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;

import javax.xml.namespace.QName;

/**
 * Turns an extension element of the document into an {@link ExtensionElement}.
 */
public interface ExtensionDeserializer {

	/**
	 * @param parentType the registry key of the parent, such as <code>TypesElement.class</code>
	 *        or <code>BindingElement.class</code>
	 * @param parent the parent element
	 * @param extType the name of the extension element
	 * @param extEl the extension element of the document
	 * @param desc the description being read
	 * @param extReg the registry
	 */
	ExtensionElement unmarshall(Class parentType, Object parent, QName extType, XMLElement extEl,
			DescriptionElement desc, ExtensionRegistry extReg) throws IDLCoreException;
}
