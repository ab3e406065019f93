/*
 * Base for import elements that hold the Java types they bring in and a location string. The types
 * are refreshed lazily through the subclass-supplied resolveImport whenever the shared context is
 * dirty.
 */
package com.galletro.caf.typesystem.java.impl;

import com.galletro.caf.typesystem.BaseTypeObjectImpl;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.java.JavaImport;
import com.galletro.caf.typesystem.java.JavaTypeSystemConstants;
import com.galletro.caf.typesystem.java.JavaTypes;

import javax.xml.namespace.QName;

/**
 * Java implementation of JavaImport.
 */
public abstract class JavaImportImpl extends BaseTypeObjectImpl implements JavaImport {
    private JavaTypes javaTypes;

    private String location;

    /**
     * Element name in the schema namespace, installed by the constructor as this object's QName.
     */
    private QName name = new QName(JavaTypeSystemConstants.NS_JAVATYPESYSTEM_XSD, "import");
    
    public JavaImportImpl() {
        setQName(name);
    }

    public JavaTypes getJavaTypes() throws TypeSystemException {
      // Re-resolves on every call while the context stays dirty; if no types were ever set, the
      // result is null.
      if (getTypeSystemContext().isDirty()) {
          resolveImport();
      }
      return javaTypes;
    }

    /**
     * Called by getJavaTypes each time the context is dirty; subclasses supply the imported types
     * here.
     */
    protected abstract void resolveImport() throws TypeSystemException;

    public void setJavaTypes(JavaTypes types) {
        this.javaTypes = types;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }
    
    public String getLocation() {
        return this.location;
    }
    
}
