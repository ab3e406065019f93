package com.galletro.caf.typesystem.binary;

import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.binary.dom.DOMBinaryTypeSystemBuilder;

import org.w3c.dom.Element;

/**
 * <P>A <CODE>BinaryTypeProvider</CODE> is used to create an instance of
 * <CODE>TypeSystem</CODE> that represents the types defined in an binaryTypes IDL
 * fragment.</P>
 * 
 */
public class BinaryTypeProvider implements TypeProvider {
    
    private static  BinaryTypeProvider provider;
    
    /**
     * BinaryTypeProvider factory
     *
     * @return BinaryTypeProvider      
     *
     **/
    public static BinaryTypeProvider getInstance() {
        if (provider == null) {
            synchronized (BinaryTypeProvider.class) {
                if (provider == null)
                    provider = new BinaryTypeProvider();
            }
        }
        return provider;
    }
    
    private BinaryTypeProvider(){}
   
    /**
     * Get an empty type system.
     * 
     * @exception TypeSystemException if a type system can not be retrieved
     * @return TypeSystem
     * @param ctx TypeSystemContext
     */
    public com.galletro.caf.typesystem.TypeSystem getEmptyTypeSystem(
    		com.galletro.caf.typesystem.TypeSystemContext ctx) throws TypeSystemException {
        return getTypeSystem(ctx, (Element)null);
    }

    /**
     * Binary types have no standard type system.
     * 
     * @param ctx 
     * 
     * @exception TypeSystemException if a type system can not be retrieved
     * @return null
     */
    public com.galletro.caf.typesystem.TypeSystem getStandardTypeSystem(TypeSystemContext ctx) 
        throws TypeSystemException {
        return null;
    }

        
        /**
    * Get a type system, parse and populate a binary type system
    * from the type system definition passed in as an XML element.  If the element is
    * null, an empty binary type system is returned; if it is not a binaryTypes element, null is returned.
    * 
    * @param ele Element The element to load the type system from.
    * @return com.galletro.caf.typesystem.TypeSystem The returned type system.
    * @throws TypeSystemException If a type system can not be retrieved
    */
    public com.galletro.caf.typesystem.TypeSystem getTypeSystem(TypeSystemContext ctx, Element ele)
        throws TypeSystemException {
        BinaryTypes binTypes = new DOMBinaryTypeSystemBuilder().build(ctx, ele);
        return createBinaryTypeSystem(binTypes);
   }
    
    /**
    * Get a type system.  Create an XML document, parse and populate for the specified URI. If the URI is null, null is returned.
    * @param locationURI to load the type system from.
    * @return com.galletro.caf.typesystem.TypeSystem The returned type system.
    * @exception TypeSystemException If a type system can not be retrieved
    */
     public com.galletro.caf.typesystem.TypeSystem getTypeSystem(TypeSystemContext ctx, String locationURI)
        throws TypeSystemException {
        BinaryTypes binTypes = new DOMBinaryTypeSystemBuilder().build(ctx, locationURI);
        return createBinaryTypeSystem(binTypes);
    }
    
    private com.galletro.caf.typesystem.TypeSystem createBinaryTypeSystem(BinaryTypes binTypes) {
        BinaryTypeSystem binSystem = null;
        if(binTypes != null) {
            binSystem = new BinaryTypeSystem(binTypes);
        }
        return binSystem;
    }
}
