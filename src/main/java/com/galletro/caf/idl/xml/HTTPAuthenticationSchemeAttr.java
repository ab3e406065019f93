/*
 * Exposes an XML attribute whose value is an HTTP authentication scheme.
 */
package com.galletro.caf.idl.xml;

import com.galletro.caf.idl.idl10.extensions.http.HTTPAuthenticationScheme;

public interface HTTPAuthenticationSchemeAttr
  extends XMLAttr
{
	HTTPAuthenticationScheme getScheme();
}
