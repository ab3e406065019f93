package com.galletro.caf.idl;

import java.net.URI;

/**
 * The input of {@link IDLCoreReader#readIDL(IDLCoreSource)}: an
 * <code>org.xml.sax.InputSource</code>, a DOM <code>Document</code> or <code>Element</code>,
 * and the base URI that relative references are resolved against.
 */
public interface IDLCoreSource {

	void setSource(Object source);

	Object getSource();

	void setBaseURI(URI baseURI);

	URI getBaseURI();
}
