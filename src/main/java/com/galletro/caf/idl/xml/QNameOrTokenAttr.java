/*
 * Exposes an attribute whose value is either one qualified name or a token.
 */
package com.galletro.caf.idl.xml;

import javax.xml.namespace.QName;

public interface QNameOrTokenAttr
  extends XMLAttr
{
	boolean isQName();
	boolean isToken();

	QName getQName();
	String getToken();
}
