/*
 * Writes a description element out as an IDL document, either to a character writer or to a byte
 * stream.
 */
package com.galletro.caf.idl;

import com.galletro.caf.idl.idl10.xml.DescriptionElement;

import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes a description as an IDL document.
 */
public interface IDLCoreWriter {

	void writeIDL(DescriptionElement desc, Writer sink) throws IDLCoreException;

	void writeIDL(DescriptionElement desc, OutputStream sink) throws IDLCoreException;
}
