/*
 * Holds the namespace strings, resource bundle names, and XML element and attribute names shared
 * by the Java type system, plus a qualified name and a URI built from those strings.
 */
package com.galletro.caf.typesystem.java;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * Constants used by the Java type system
 */
public class JavaTypeSystemConstants
{
    /**
     * The standard XML namespace reserved for namespace declaration attributes.
     */
    public static final String  NS_STRING_XMLNS                  = "http://www.w3.org/2000/xmlns/";

    /** The namespace for the Java IDL.
     **/
    public static final String JAVA_TYPE_SYSTEM = "http://www.galletro.com/adapters/idl1.0/javatype";  
    
    /** The namespace and the location of the Java Type XSD  **/
    public static final String NS_JAVATYPESYSTEM_XSD      = "http://www.galletro.com/adapters/javatypesystem";
    /**
     * Schema location paired with NS_JAVATYPESYSTEM_XSD; that schema namespace differs from the
     * IDL namespace JAVA_TYPE_SYSTEM.
     */
    public static final String JAVATYPESYSTEM_XSD_SOURCE      = "http://www.galletro.com/javatypesystem.xsd";
    
    /** The namespace for the Java IDL as a URI  **/
    public static final URI URI_JAVA_TYPE_SYSTEM = URI.create(JAVA_TYPE_SYSTEM);
    
    /** Content model ID for Progress JavaType **/
    public static final String JAVATYPE_CONTENT_MODEL = "com.galletro.caf.idl.javatypesystem.JavaType";

    /** Constants used by the JTS implementation  */
    public static final String JTS_MESSAGEBUNDLE = "com.galletro.caf.idl.internal.JavaTypeMessages";
    
    /** Constants used by the JTS implementation  */
    public static final String CORE_RESOURCE_BUNDLE = "com.galletro.caf.idl.internal.Messages";

    /** The elements scoped by the JavaTypes  **/
    public static final String JAVATYPES                      = "javaTypes";
    /**
     * Qualified name of the javaTypes root element in the schema namespace; JavaTypeSystem
     * installs it as its own element name.
     */
    public static final QName  QNAME_JAVATYPES            = new QName(NS_JAVATYPESYSTEM_XSD, JAVATYPES);
    /**
     * Local name of each type entry; JavaTypeImpl pairs it with the schema namespace for its
     * element name.
     */
    public static final String JAVA_TYPE                  = "javaType";
    
    /**
     * Attribute names of a type entry, corresponding to the JavaType properties of the same names.
     */
    public static final String ABSTRACT                   = "abstract";
    public static final String NILLABLE                   = "nillable";
    public static final String INSTANCE_OF                = "instanceOf";
    public static final String DEFAULT                    = "default";
    public static final String IS_PRIMITIVE               = "isPrimitive";
    public static final String EXTEND                     = "extend";
    public static final String CLASS_NAME                 = "className";
    public static final String ID                         = "id";
    
    /**
     * All members are static, so an instance carries no state.
     */
    public JavaTypeSystemConstants()
    {
    }
}
