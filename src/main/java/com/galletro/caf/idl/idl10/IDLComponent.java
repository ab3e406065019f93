package com.galletro.caf.idl.idl10;

/**
 * A component of the IDL description model.
 */
public interface IDLComponent {
}
