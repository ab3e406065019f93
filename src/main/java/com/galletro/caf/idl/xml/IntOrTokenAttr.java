/*
 * Exposes an attribute whose value is either an integer or a token.
 */
package com.galletro.caf.idl.xml;

public interface IntOrTokenAttr
  extends XMLAttr
{
	boolean isInt();

	boolean isToken();

	Integer getInt();

	String getToken();
}
