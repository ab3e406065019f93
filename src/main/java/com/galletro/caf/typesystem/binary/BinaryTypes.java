package com.galletro.caf.typesystem.binary;

import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.TypeSystemException;

import java.io.PrintWriter;
import java.util.Map;

public interface BinaryTypes extends BaseTypeObject {
    
    /**
     * Get the Binary objects in this set.
     * @return the map of types.
     */
    public Map<String, BinaryType> getBinaryTypes();
    
    /**
     * Get a Binary object in this set.
     * @param localName The local name of the binary type
     * @return the type object
     */
    public BinaryType getBinaryType(String localName);
    
    /**
     * Add a new binary type to this collection containing binary types.
     * @param localName The local name of binary type
     * @return The new binary type created
     * @throws TypeSystemException If an error occurs
     */
    public BinaryType addBinaryType(String localName) throws TypeSystemException;
    
    /**
     * Remove the binary type in this set.
     * @param localName The local name of binary type.
     * @return the removed object or null if not found.
     */
    public BinaryType removeBinaryType(String localName);
    
    
    /**
     * Get the binary imports in this collection.
     * @return the map of binary imports.
     */
    public Map<String, BinaryImport> getBinaryImports();
    
    /**
     * Get a binary import specified by the source URI
     * @param source The source URI for the binary import
     * @return The binary import
     */
    public BinaryImport getBinaryImport(String source);
    
    /**
     * Add a import to the binary type set.
     * @param source The source URI for the new binary import
     * @return The new binary import created
     * @throws TypeSystemException If an error occurs
     */
    public BinaryImport addBinaryImport(String source) throws TypeSystemException;
    
    /**
     * Remove a import from the binary type set.
     * @param source The source URI for the binary import
     * @return The binary import removed
     */
    public BinaryImport removeBinaryImport(String source);
    
    /**
     * Serializes the object into prefined format and writes the output to specified Printer.PrintWriter.
     * @param pw PrintWriter
     * @throws TypeSystemException If an error occurs
     */
    public void serialize(PrintWriter pw) throws TypeSystemException;
    
}
