/*
 * Exposes an XML attribute whose value is a single qualified name.
 */
package com.galletro.caf.idl.xml;

import javax.xml.namespace.QName;

public interface QNameAttr
  extends XMLAttr
{
	QName getQName();
}
