/*
 * Exposes an XML attribute whose value is an array of qualified names.
 */
package com.galletro.caf.idl.xml;

import javax.xml.namespace.QName;

public interface QNameListAttr
  extends XMLAttr
{
	QName[] getQNames();
}
