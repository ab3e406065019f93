package com.galletro.caf.typesystem.xmlSchema;

import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.util.DocumentUtil;
import com.galletro.caf.util.resolver.DOMSchemaResolverAdapter;
import com.galletro.caf.util.resolver.URIResolver;

import java.net.URI;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A TypeProviderImpl specific to the XML Schema Type System.
 * 
 */
public class XMLSchemaTypeProvider implements TypeProvider {
    private static TypeSystem stdTypeSystem = null;

    private static XMLSchemaTypeProvider xmlTypeProvider = null;

    private XMLSchemaTypeProvider() {
    }

    /** 
     * Method to return an instance of the XMLSchema Type Provider.
     * 
     * @return the shared provider instance
     */
    public static XMLSchemaTypeProvider getInstance() {
        if (xmlTypeProvider == null) {
            synchronized (XMLSchemaTypeProvider.class) {
                if (xmlTypeProvider == null) {
                    xmlTypeProvider = new XMLSchemaTypeProvider();
                }
            }
        }
        return xmlTypeProvider;
    }

    /**
     * 
     * @param ctx
     * @return the type system for the XML Schema definition itself
     * @throws TypeSystemException
     */
    @Override
    public TypeSystem getStandardTypeSystem(TypeSystemContext ctx) throws TypeSystemException {
        String xmlSchemaUri = "http://www.w3.org/2001/XMLSchema.xsd";
    
        if (stdTypeSystem == null) {
            stdTypeSystem = new XMLSchemaTypeSystem(loadXMLSchema(xmlSchemaUri, ctx.getResolver()));
        }
        return stdTypeSystem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galletro.caf.typesystem.TypeProvider#getTypeSystem(com.galletro.caf.typesystem.TypeSystemContext,
     *      org.w3c.dom.Element)
     */
    @Override
    public TypeSystem getTypeSystem(TypeSystemContext ctx, Element xmlEle) throws TypeSystemException {
        TypeSystem system = null;
        if (xmlEle == null
            || ("http://www.w3.org/2001/XMLSchema".equals(xmlEle.getNamespaceURI())
            && "schema".equals(xmlEle.getLocalName()))) {
            URI baseURI = ctx.getBaseURI();
            String baseLoc = baseURI == null ? "" : baseURI.toString();
            system = new XMLSchemaTypeSystem(getXMLSchema(ctx.getResolver(), baseLoc, xmlEle));
            system.setTypeSystemContext(ctx);
        }
        return system;
    }

    /**
     * @param ctx
     * @param xmlSchemaUri
     * @return the type system loaded from the given schema location
     * @throws TypeSystemException
     */
    @Override
    public TypeSystem getTypeSystem(TypeSystemContext ctx, String xmlSchemaUri)
        throws TypeSystemException {
        TypeSystem system = new XMLSchemaTypeSystem(loadXMLSchema(xmlSchemaUri, ctx.getResolver()));
        system.setTypeSystemContext(ctx);
        return system;

    }

    private XmlSchema loadXMLSchema(String xmlSchemaUri, URIResolver resolver) 
    	throws TypeSystemException {
        // Resolve
        URI resolvedURI = DocumentUtil.resolveURI(xmlSchemaUri, resolver);
        String resolvedLoc = resolvedURI.toString();
        // Get an xmlTypeSystem document from the resolved URI
        final Document xmlSchemaTypeSystemDoc = DocumentUtil.getDocument(
        	new InputSource(resolvedLoc), 
        	resolver, 
        	false, null);
        // Get then schema element from the doc
        final Element schemaEl = xmlSchemaTypeSystemDoc.getDocumentElement();
        // Read the schema using the resolver & schema element
        return getXMLSchema(resolver, resolvedLoc, schemaEl);
    }
    
     /**
     * @param resolver
     * @param resolvedLoc
     * @param schemaEl
     * @return the schema read from the element, or null if there is no element
     * @throws TypeSystemException
     */
    private XmlSchema getXMLSchema(URIResolver resolver, String resolvedLoc, Element schemaEl) 
    	throws TypeSystemException {
        XmlSchema schemaDef = null;
        //Use SchemaCollection
        XmlSchemaCollection xsc = new XmlSchemaCollection();
        xsc.setBaseUri(resolvedLoc);
        //Use the provided DOMSchemeResolverAdapter
        xsc.setSchemaResolver(
                new DOMSchemaResolverAdapter(resolver,
                null));
        // Read the schema element into the collection
        if (schemaEl != null) {
	        try {
	        	schemaDef = xsc.read(schemaEl);
	        } catch (Exception e) {
	            if (e.getCause() instanceof XmlSchemaException) {
	                throw new TypeSystemException(e.getCause());	            	
	            } else if (e instanceof RuntimeException) {
	                throw (RuntimeException)e;
	            }
	        }
        }
        return schemaDef;
    }

	@Override
	public TypeSystem getEmptyTypeSystem(TypeSystemContext ctx) throws TypeSystemException {
        return new XMLSchemaTypeSystem(null);
	}
}
