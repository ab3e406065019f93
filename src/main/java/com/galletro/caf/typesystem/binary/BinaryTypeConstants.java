package com.galletro.caf.typesystem.binary;

import java.net.URI;

import javax.xml.namespace.QName;

public interface BinaryTypeConstants {
    
    public static final String NS_BINARY_XSD = "http://www.galletro.com/adapters/idl1.0/binary";
    /**
     * str binaryType
     */
    public static final String BINARY_TYPE = "binaryType";
    /**
     * str contentType
     */
    public static final String CONTENT_TYPE = "contentType";
    /**
     * str binaryTypes
     */
    public static final String BINARY_TYPES = "binaryTypes";
    
    /**
     * str[] Message bundle
     */
    public static final String[] BTS_MESSAGEBUNDLE = { "com.galletro.caf.idl.internal.BinaryMessages" };
    /**
     * The URI for Binary IDL
     */
    public static final URI URI_BINARY = URI.create(NS_BINARY_XSD);
    /**
     * Content model for binary types
     */
    public static final String CONTENT_MODEL = "com.galletro.caf.binary";
    /**
     * QName for binaryTypes element
     */
    public static final QName QNAME_BINARY = new QName(NS_BINARY_XSD, BINARY_TYPES);
    
}
