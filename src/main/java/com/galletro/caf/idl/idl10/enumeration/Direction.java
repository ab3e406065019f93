package com.galletro.caf.idl.idl10.enumeration;

/**
 * The direction of a message reference: <code>input</code> is IN, <code>output</code> is OUT.
 */
public enum Direction {
	IN,
	OUT
}
