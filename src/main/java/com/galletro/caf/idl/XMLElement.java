package com.galletro.caf.idl;

/**
 * An element of the IDL document handed to an extension deserializer.
 */
public interface XMLElement {

	/**
	 * @return the underlying element, an <code>org.w3c.dom.Element</code> for documents read by DOM
	 */
	Object getSource();
}
