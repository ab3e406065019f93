/*
 * Declares the root container of the Java type system: types keyed by qualified name and imports
 * keyed by namespace, with lookup, add and remove operations.
 */
package com.galletro.caf.typesystem.java;

import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.TypeSystemException;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Interface that represents the javaTypes element in the javatypesystem.xsd.
 */
public interface JavaTypes extends BaseTypeObject {

    public Map<QName, JavaType> getJavaTypes();

    public Map<String, JavaImport> getJavaImports();

    public void addJavaImport(JavaImport iImport);
    
    public void addJavaType(JavaType iInclude);

    public JavaType getJavaType(QName qName);

    public JavaImport getJavaImport(String namespace);

    public JavaType addJavaType(String name) throws TypeSystemException;

    public JavaImport addJavaImport(String namespace) throws TypeSystemException;

    /**
     * Takes a local name, unlike getJavaType; JavaTypeSystem qualifies it with its own target
     * namespace.
     */
    public JavaType removeJavaType(String name);

    public JavaImport removeJavaImport(String namespace);
}
