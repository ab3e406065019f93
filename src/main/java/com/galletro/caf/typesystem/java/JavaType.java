/*
 * Describes a single javaType entry: plain attributes such as name, id, default value and class
 * name, plus links to an extended type and an instanceOf type, each held both as a qualified name
 * and as a resolved JavaType object.
 */
package com.galletro.caf.typesystem.java;

import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.TypeSystemException;

import javax.xml.namespace.QName;

/**
 * Interface that represents the javg:javaType element in the Java type system. 
 */
public interface JavaType extends BaseTypeObject {

    public String getName();
    
    public String getId();
    
    public String getType();
    
    /**
     * Only the qualified name of the extended type; getExtendedType returns the resolved object,
     * which is set separately and may be absent.
     */
    public QName getExtendedQName();
    
    public JavaType getExtendedType();
    
    public Boolean isPrimitive();
    
    public String getDefaultValue();
    
    public QName getInstanceOfQName();
    
    public JavaType getInstanceOfType();
    
    public String getClassName();
    
    public Boolean isNillable();
    
    public Boolean isAbstract();
    
    public void setName(String name);
    
    public void setId(String id);
    
    public void setType(String type);
    
    public void setExtendedName(QName extend) throws TypeSystemException;
    
    public void setExtendedType(JavaType jTypesObject);
    
    public void setPrimitive(Boolean isprimitive);
    
    public void setDefaultValue(String defaultVal);
    
    public void setInstanceOfQName(QName instanceOf) throws TypeSystemException;
    
    public void setInstanceOfType(JavaType jTypesObject);
    
    public void setNillable(Boolean isnillable);
    
    public void setAbstract(Boolean isabstract);
    
    public void setClassName(String className);
    
    /**
     * Combines the type's target namespace with its local name.
     */
    public QName getQualifiedTypeName();
}
