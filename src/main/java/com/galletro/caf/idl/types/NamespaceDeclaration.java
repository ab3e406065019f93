package com.galletro.caf.idl.types;

import java.net.URI;

/**
 * A namespace declaration (<code>xmlns:prefix="uri"</code>); the default namespace has the prefix "".
 */
public class NamespaceDeclaration {

	private final String prefix;
	private final URI namespaceURI;

	public NamespaceDeclaration(String prefix, URI namespaceURI) {
		this.prefix = prefix;
		this.namespaceURI = namespaceURI;
	}

	public String getPrefix() {
		return prefix;
	}

	public URI getNamespaceURI() {
		return namespaceURI;
	}
}
