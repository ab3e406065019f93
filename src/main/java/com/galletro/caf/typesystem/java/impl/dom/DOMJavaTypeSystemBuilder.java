/*
 * Builds an in-memory Java type system from a DOM element in the javatypesystem namespace, or from
 * a document loaded by URI. When the class loads, the static block resolves two schema locations
 * through the catalog resolver, and the URI build passes them to the document parser. The element
 * build registers the root's prefix declarations and target namespace, then handles every import
 * element before any javaType element. Each import is resolved first against known type systems
 * and otherwise loaded through the Java type provider. A type system loaded that way is cached and
 * linked to the importing system as its child.
 */
package com.galletro.caf.typesystem.java.impl.dom;

import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemBuilder;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.java.JavaImport;
import com.galletro.caf.typesystem.java.JavaTypes;
import com.galletro.caf.typesystem.java.impl.JavaTypeProvider;
import com.galletro.caf.typesystem.java.impl.JavaTypeSystem;
import com.galletro.caf.typesystem.util.DocumentUtil;
import com.galletro.caf.util.CatalogReader;
import com.galletro.caf.util.CatalogReaderException;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.caf.util.resolver.URIResolver;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DOMJavaTypeSystemBuilder {
    private Log logger = LogFactory.getLog(getClass());
    /**
     * Shared by every instance and set once at class load; stays null if either resolution in the
     * static block fails.
     */
    private static InputSource[] schemas;

    static {
        try {
            URIResolver resolver = CatalogReader.getInstance().getURIResolver();
            // Both schema identifiers go through the catalog resolver, so the parser gets whatever
            // locations the catalog maps them to.
            URI jts_xsd = DocumentUtil.resolveURI("http://www.galletro.com/javatypesystem.xsd", resolver);
            URI xml_xsd = DocumentUtil.resolveURI("http://www.w3.org/2001/XMLSchema.xsd", resolver);

            schemas = new InputSource[] {new InputSource(jts_xsd.toString()),
                                         new InputSource(xml_xsd.toString())};
        } catch (TypeSystemException e) {
            // A failure here only logs a warning, so the class still loads and later parses get
            // null schemas.
            LogFactory.getLog(DOMJavaTypeSystemBuilder.class).warn(MessageFormatter.formatMessage(null,
                    "JTS007", null, new String[]{"com.galletro.caf.idl.internal.JavaTypeMessages"}));
        } catch (CatalogReaderException e) {
            LogFactory.getLog(DOMJavaTypeSystemBuilder.class).warn(MessageFormatter.formatMessage(null,
                    "JTS007", null, new String[]{"com.galletro.caf.idl.internal.JavaTypeMessages"}));
        }
    }

    public JavaTypes build(TypeSystemContext ctx, Element xmlEle) throws TypeSystemException {
        // A null element is accepted and yields an empty type system, but a non-null element whose
        // namespace or local name differs returns null instead of throwing.
        if (xmlEle != null && !("http://www.galletro.com/adapters/javatypesystem".equals(xmlEle.getNamespaceURI()) &&
                                "javaTypes".equals(xmlEle.getLocalName()))) {
            return null;
        }

        DOMJavaTypeSystem jTypeSystem = new DOMJavaTypeSystem();
        jTypeSystem.setTypeSystemContext(ctx);

        if (xmlEle != null) {
            jTypeSystem.setJavaTypesElement(xmlEle);

            // Prefixes declared on the root element are registered on the type system itself.
            updateNamespacePrefixMap(xmlEle, jTypeSystem);

            // Set before any javaType is handled, because handleJavaType copies this namespace
            // onto each type it creates.
            jTypeSystem.setTargetNamespace(xmlEle.getAttribute("targetNamespace"));

            // Per DOM, these lists hold matching descendants at any depth, in document order, not
            // only direct children.
            NodeList javaTypeList = xmlEle.getElementsByTagNameNS("http://www.galletro.com/adapters/javatypesystem", "javaType");
            NodeList importList = xmlEle.getElementsByTagNameNS("http://www.galletro.com/adapters/javatypesystem", "import");

            // Imports are processed first, so child type systems are linked before any type of
            // this system is added.
            if (importList != null) {
                for (int i = 0; i < importList.getLength(); i++) {
                    Node item = importList.item(i);
                    if (item instanceof Element) {
                        handleImport(jTypeSystem, (Element) item);
                    } else {
                        logger.warn(MessageFormatter.formatMessage(null, "JTS003",
                                null, new String[]{"com.galletro.caf.idl.internal.JavaTypeMessages"}));
                    }
                }
            }

            if (javaTypeList != null) {
                for (int i = 0; i < javaTypeList.getLength(); i++) {
                    Node item = javaTypeList.item(i);
                    if (item instanceof Element) {
                        handleJavaType(jTypeSystem, (Element) item);
                    } else {
                        logger.warn(MessageFormatter.formatMessage(null, "JTS003",
                                null, new String[]{"com.galletro.caf.idl.internal.JavaTypeMessages"}));
                    }
                }
            }
        }
        return jTypeSystem;
    }

    public JavaTypes build(TypeSystemContext ctx, String uri) throws TypeSystemException {
        JavaTypes javaTypes = null;

        Element javaTypeSystemEle = null;
        // Returns null when the context, URI or resolver is missing, or when no document element
        // is obtained; the delegated build can also return null for a root element that does not
        // match.
        if (ctx != null  && uri != null && ctx.getResolver() != null) {
            javaTypeSystemEle = DocumentUtil.getDocumentElement(ctx.getBaseURI(), uri, ctx.getResolver(),schemas);
        }
        if(javaTypeSystemEle != null) {
            javaTypes = build(ctx, javaTypeSystemEle);
        }
        return javaTypes;
    }

    private void handleImport(DOMJavaTypeSystem parentTypeSystem, Element importEle) throws TypeSystemException{
        // The import shares the parent's context, so it is resolved against the same set of known
        // type systems.
        JavaImport jImport = new DOMJavaImport(importEle, parentTypeSystem);
        jImport.setTypeSystemContext(parentTypeSystem.getTypeSystemContext());

        resolveImport(jImport);

        JavaTypes javaTypes = jImport.getJavaTypes();

        // Only a result that is also a TypeSystem is linked both ways as parent and child; the
        // import itself is recorded below even when nothing resolved.
        if (javaTypes != null && javaTypes instanceof TypeSystem) {
            TypeSystem javaTypeSystem = (TypeSystem) javaTypes;
            javaTypeSystem.setParentTypeSystem(parentTypeSystem);
            parentTypeSystem.addChildTypeSystem(javaTypeSystem);
        }

        parentTypeSystem.addJavaImport(jImport);
    }

    public static void resolveImport(JavaImport jImport) throws TypeSystemException {
         String sourceURI = null;
         String targetNamespace = jImport.getTargetNamespace();

         // Try to resolve import using known type systems first
         JavaTypeSystem javaSystem = getKnownJavaSystem(jImport.getTypeSystemContext(), targetNamespace);

         // Tracks whether the system was freshly loaded here, as opposed to found among known
         // systems.
         boolean newTS = false;
         if(javaSystem == null) {

             // If no known type system is found, load it from the location or the target namespace
             String location = jImport.getLocation();
             // An explicit location wins over the namespace, and an empty location counts as
             // absent. For example, location "" with namespace "urn:x" loads from "urn:x".
             if(location != null && !location.equals("")) {
                 sourceURI = location;
             }

             if(sourceURI == null && targetNamespace !=null) {
                 sourceURI = targetNamespace;
             }

             if(sourceURI != null) {
                 // The provider's result is cast to a Java type system; a null result leaves the
                 // import unset below.
                 javaSystem = (JavaTypeSystem) JavaTypeProvider.getInstance().
                         getTypeSystem(jImport.getTypeSystemContext(), sourceURI);
                 newTS = true;
             }
         }

         if (javaSystem != null) {

             // Add the javaSystem to the cache for namespace to java type system
             if (newTS) {
                 // Known systems were already registered, so only freshly loaded ones are added to
                 // the cache.
                 TypeSystemBuilder.addToCache(javaSystem);
             }
             // If no system was found or loaded, the import's Java types are left untouched.
             jImport.setJavaTypes(javaSystem.getJavaTypesObject());
         }
    }

    private void handleJavaType(DOMJavaTypeSystem typeSystem,
                                Element javaTypeEl) throws TypeSystemException {
        // Each attribute node is stored as it is; per DOM, an attribute absent from the element
        // gives a null node.
        DOMJavaType typeObject = new DOMJavaType(javaTypeEl, typeSystem);

        typeObject.setTypeSystemContext(typeSystem.getTypeSystemContext());
        // set the list of attributes
        typeObject.setNameAttr(javaTypeEl.getAttributeNode("name"));
        typeObject.setIdAttr(javaTypeEl.getAttributeNode("id"));
        typeObject.setClassNameAttr(javaTypeEl.getAttributeNode("className"));
        typeObject.setExtendedNameAttr(javaTypeEl.getAttributeNode("extend"));
        typeObject.setPrimitiveAttr(javaTypeEl.getAttributeNode("isPrimitive"));
        typeObject.setDefaultValueAttr(javaTypeEl.getAttributeNode("default"));
        typeObject.setInstanceOfAttr(javaTypeEl.getAttributeNode("instanceOf"));
        typeObject.setNillableAttr(javaTypeEl.getAttributeNode("nillable"));
        typeObject.setAbstractAttr(javaTypeEl.getAttributeNode("abstract"));

        // Every type takes the namespace of the type system that contains it, not a namespace of
        // its own.
        typeObject.setTargetNamespace(typeSystem.getTargetNamespace());

        typeSystem.addJavaType(typeObject);
   }

   /**
    * Update the object tag name to namespace mapping with the namespaces declared on the current
    * element.
    */
   public void updateNamespacePrefixMap(Element ele, BaseTypeObject javaObject) {
      // get the attributes
      NamedNodeMap attrs = ele.getAttributes();
      // Only declarations on this element are read; declarations on ancestors or descendants are
      // not picked up.
      int size = attrs.getLength();
      for (int i = 0; i < size; i++) {
         // The attribute map of an element holds only Attr nodes, so this cast holds.
         Attr attr = (Attr)attrs.item(i);

         String namespaceURI = attr.getNamespaceURI();
         String localPart = attr.getLocalName();
         String value = attr.getValue();

         // add each prefixed namespace declaration; the default namespace is skipped
         if ("http://www.w3.org/2000/xmlns/".equals(namespaceURI) && !"xmlns".equals(localPart)) {
            // For example, xmlns:tns="urn:a" has local name "tns" and adds ("tns", "urn:a"), while
            // xmlns="urn:b" has local name "xmlns" and is skipped.
            javaObject.addNamespace(localPart, value);
         }
      }
   }

   /**
    * Utility method to look up a known Java type system registered for the target namespace.
    */
   private static JavaTypeSystem getKnownJavaSystem(TypeSystemContext typeSystemContext, String targetNamespace) {
       JavaTypeSystem jts = null;
       // A system that is not a Java one, or a null result, makes this return null, since
       // instanceof is false for both.
       TypeSystem ts = TypeSystemBuilder.getKnownTypeSystem(typeSystemContext, targetNamespace);

       if(ts instanceof JavaTypeSystem) {
           jts = (JavaTypeSystem)ts;
       }

       return jts;
   }

    /**
     * Returns an empty type system with only its context set: no root element, target namespace,
     * imports or types.
     */
    public JavaTypes build(TypeSystemContext ctx) throws TypeSystemException {
        JavaTypeSystem javaTypeSystem = new DOMJavaTypeSystem();
        javaTypeSystem.setTypeSystemContext(ctx);
        return javaTypeSystem;

    }
}
