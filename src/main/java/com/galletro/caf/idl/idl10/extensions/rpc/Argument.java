package com.galletro.caf.idl.idl10.extensions.rpc;

/**
 * An argument of an RPC signature (the value type of <code>ArgumentArrayAttr</code>).
 */
public class Argument {
}
