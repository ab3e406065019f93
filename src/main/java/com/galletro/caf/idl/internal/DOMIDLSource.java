package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.IDLCoreSource;

import java.net.URI;

/**
 * The source of a DOM read: an <code>InputSource</code>, a <code>Document</code> or an <code>Element</code>.
 */
public class DOMIDLSource implements IDLCoreSource {

	private Object fSource;
	private URI fBaseURI;

	public void setSource(Object source) {
		fSource = source;
	}

	public Object getSource() {
		return fSource;
	}

	public void setBaseURI(URI baseURI) {
		fBaseURI = baseURI;
	}

	public URI getBaseURI() {
		return fBaseURI;
	}
}
