/*
 * Exposes an XML attribute whose value is read as a Boolean.
 */
package com.galletro.caf.idl.xml;

public interface BooleanAttr
  extends XMLAttr
{
	Boolean getBoolean();
}
