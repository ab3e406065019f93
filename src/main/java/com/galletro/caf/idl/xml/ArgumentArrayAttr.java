/*
 * Exposes an XML attribute whose content is an array of Argument objects.
 */
package com.galletro.caf.idl.xml;

import com.galletro.caf.idl.idl10.extensions.rpc.Argument;

public interface ArgumentArrayAttr
  extends XMLAttr
{
	Argument[] getArgumentArray();
}
