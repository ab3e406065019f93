/*
 * Singleton factory that turns a Java type document, given as a URI or a DOM element, into a
 * TypeSystem by running a DOM builder and casting its result. The standard type system is built
 * once from a fixed document and cached in a static field shared by all callers. A builder result
 * that is not a JavaTypeSystem comes back as null.
 */
package com.galletro.caf.typesystem.java.impl;

import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.java.JavaTypes;
import com.galletro.caf.typesystem.java.impl.dom.DOMJavaTypeSystemBuilder;

import org.w3c.dom.Element;

/*
 * The JavaTypeProvider class implements the TypeProvider interface for the Java type
 * system. It builds JavaTypeSystems from Java type documents or elements.
 */

public class JavaTypeProvider implements TypeProvider {

    private static final String PROGRESS_JAVATYPE_XML = "http://www.galletro.com/javatype.xml";

    /**
     * Cached standard type system, built by the first getStandardTypeSystem call.
     */
    private static TypeSystem stdTypeSystem;

    private static JavaTypeProvider jTypeProvider;

    private JavaTypeProvider() {
    }

    /**
     * Creates the single instance on first use, rechecking under the class lock so that two
     * threads passing the outer check create only one provider.
     */
    public static JavaTypeProvider getInstance() {
        if (jTypeProvider == null) {
            synchronized (JavaTypeProvider.class) {
                if (jTypeProvider == null) {
                    jTypeProvider = new JavaTypeProvider();
                }
            }
        }

        return jTypeProvider;
    }

    public TypeSystem getStandardTypeSystem(TypeSystemContext ctx) throws TypeSystemException {
        // Built with whatever context the first caller passes; later calls ignore ctx and return
        // the cached system.
        if (stdTypeSystem == null) {
            stdTypeSystem = getTypeSystem(ctx, PROGRESS_JAVATYPE_XML);
        }
        return stdTypeSystem;
    }

    public TypeSystem getTypeSystem(TypeSystemContext ctx, String javaTypeUri)
            throws TypeSystemException {

        // A new builder per call, so no builder state carries over between documents.
        DOMJavaTypeSystemBuilder builder = new DOMJavaTypeSystemBuilder();
        JavaTypes types = builder.build(ctx, javaTypeUri);
        return getTypeSystem(types);
    }

    public TypeSystem getTypeSystem(TypeSystemContext ctx, Element xmlEle)
            throws TypeSystemException {

        DOMJavaTypeSystemBuilder builder = new DOMJavaTypeSystemBuilder();
        JavaTypes types = builder.build(ctx, xmlEle);

        return getTypeSystem(types);
    }

    private TypeSystem getTypeSystem(JavaTypes types) {
        TypeSystem typeSystem = null;

        // A result of any other type yields null instead of an exception.
        if (types instanceof JavaTypeSystem) {
            typeSystem = (TypeSystem) types;
        }

        return typeSystem;
    }
    
    public TypeSystem getEmptyTypeSystem(TypeSystemContext ctx) 
            throws TypeSystemException {
        
        DOMJavaTypeSystemBuilder builder = new DOMJavaTypeSystemBuilder();
        // Builds from the context alone, with no document or element as source.
        JavaTypes types = builder.build(ctx);

        return getTypeSystem(types);
    }  
}
