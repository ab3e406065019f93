/*
 * Exposes an XML attribute whose value is read as a plain string.
 */
package com.galletro.caf.idl.xml;

public interface StringAttr
  extends XMLAttr
{
	String getString();
}
