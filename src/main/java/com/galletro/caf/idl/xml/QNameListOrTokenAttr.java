/*
 * Exposes an attribute whose value is either a list of qualified names or a token.
 */
package com.galletro.caf.idl.xml;

import javax.xml.namespace.QName;

public interface QNameListOrTokenAttr
  extends XMLAttr
{
	boolean isQNameList();

	boolean isToken();

	QName[] getQNames();

	String getToken();
}
