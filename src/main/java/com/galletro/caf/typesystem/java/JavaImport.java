/*
 * Declares an import element of the Java type system, which exposes the set of Java types it
 * brings in and lets that set be replaced.
 */
package com.galletro.caf.typesystem.java;

import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.Import;
import com.galletro.caf.typesystem.TypeSystemException;

/**
 * Interface that represents the javg:import element in the Java type system. 
 */
public interface JavaImport extends BaseTypeObject, Import {

    public JavaTypes getJavaTypes() throws TypeSystemException;
    
    public void setJavaTypes(JavaTypes jTypesObject);
    
}
