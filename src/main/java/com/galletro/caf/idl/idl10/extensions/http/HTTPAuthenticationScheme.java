package com.galletro.caf.idl.idl10.extensions.http;

/**
 * The HTTP authentication scheme of an HTTP binding endpoint (the value type of
 * <code>HTTPAuthenticationSchemeAttr</code>).
 */
public class HTTPAuthenticationScheme {
}
