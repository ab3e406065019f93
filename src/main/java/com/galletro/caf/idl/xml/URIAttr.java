/*
 * Exposes an XML attribute whose value is read as a URI.
 */
package com.galletro.caf.idl.xml;

import java.net.URI;

public interface URIAttr
  extends XMLAttr
{
	URI getURI();
}
