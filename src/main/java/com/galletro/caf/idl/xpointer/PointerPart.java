/*
 * Declares a pointer part and redeclares toString as its textual form.
 */
package com.galletro.caf.idl.xpointer;

public interface PointerPart {
    
	String toString();
}
