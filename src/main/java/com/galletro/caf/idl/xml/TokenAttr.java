/*
 * Exposes an XML attribute whose value is read as a token string.
 */
package com.galletro.caf.idl.xml;

public interface TokenAttr
  extends XMLAttr
{
	String getToken();
}
