package com.galletro.caf.idl.idl10.xml;

/**
 * An element of an IDL document.
 */
public interface IDLElement {
}
