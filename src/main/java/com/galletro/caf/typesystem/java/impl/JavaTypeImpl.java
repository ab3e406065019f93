/*
 * Mutable holder for one javaType element that stores each attribute as given, with no validation.
 * The extended and instanceOf links are stored twice, as qualified names and as resolved JavaType
 * objects, through separate setters that never update each other. Its qualified type name pairs
 * the inherited target namespace with the local name, and JavaTypeSystem keys its type map by that
 * value.
 */
package com.galletro.caf.typesystem.java.impl;

import com.galletro.caf.typesystem.BaseTypeObjectImpl;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.java.JavaType;
import com.galletro.caf.typesystem.java.JavaTypeSystemConstants;

import javax.xml.namespace.QName;

/**
 * Java implementation of JavaType.
 */
public class JavaTypeImpl extends BaseTypeObjectImpl implements JavaType {

    private String name;

    private String id;

    private String type;

    private QName extend;
    
    /**
     * This and the other Boolean wrapper fields stay null until set, which keeps an unset
     * attribute distinct from false.
     */
    private Boolean isprimitive;

    private String defaultValue;    

    private QName instanceOf;
    
    private Boolean isnillable;

    private Boolean isabstract;

    private String className;
    
    private JavaType extendedTypeObject;
    
    private JavaType instanceOfTypeObject;
    
    /**
     * Element name shared by every instance, in the schema namespace; the constructor installs it
     * as the object's QName.
     */
    private QName javaTypeQName = new QName(JavaTypeSystemConstants.NS_JAVATYPESYSTEM_XSD, JavaTypeSystemConstants.JAVA_TYPE);
    
    public JavaTypeImpl() {
        setQName(javaTypeQName);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Boolean isPrimitive() {
        return isprimitive;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public QName getInstanceOfQName() {
        return instanceOf;
    }

    public Boolean isNillable() {
        return isnillable;
    }

    public Boolean isAbstract() {
        return isabstract;
    }

    /**
     * Renaming a type after it was added to a JavaTypeSystem does not re-key that system's map
     * entry, which was computed at add time.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrimitive(Boolean isprimitive) {
        this.isprimitive = isprimitive;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    /**
     * Stores the name without resolving it, so getInstanceOfType keeps its previous value; nothing
     * here throws the declared exception.
     */
    public void setInstanceOfQName(QName instanceOf) throws TypeSystemException {
            this.instanceOf = instanceOf;
    }

    public void setNillable(Boolean isnillable) {
        this.isnillable = isnillable;
    }

    public void setAbstract(Boolean isabstract) {
        this.isabstract = isabstract;
    }

    public QName getExtendedQName() {
        return extend;
    }
    
    public JavaType getExtendedType() {
        return extendedTypeObject;
    }
    
    /**
     * Like setInstanceOfQName, only the name changes; the resolved object from setExtendedType is
     * left as it was.
     */
    public void setExtendedName(QName extend) throws TypeSystemException {
            this.extend = extend;

    }
    
    public void setExtendedType(JavaType typeObject) {
        extendedTypeObject = typeObject;
    }
    
    public String getClassName() {
        return className;
    }
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    public JavaType getInstanceOfType() {
        return instanceOfTypeObject;
    }
    
    /**
     * Returns null without a local name; otherwise, for example, name Foo with target namespace N
     * gives {N}Foo, built as a new QName on each call.
     */
    public QName getQualifiedTypeName() {
        if (name == null) {
            return null;
        } else {
            return new QName(getTargetNamespace(), name);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInstanceOfType(JavaType javaType) {
        this.instanceOfTypeObject = javaType;        
    }

}
