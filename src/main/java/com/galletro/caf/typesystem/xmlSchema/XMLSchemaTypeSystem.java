/*
 * Wraps an Apache XmlSchema and turns its global elements and types into ElementDeclaration and
 * TypeDefinition objects, built lazily the first time getTypeDefinitions, getElementDeclarations
 * or getChildTypeSystems is called. One recursive walk through the schema and its included and
 * imported schemas fills both the shared type map and the element list, then sets isPopulated so
 * later calls return the cached results. Imports are tracked in a list kept on the current
 * IDLRuntimeContext, keyed by namespace, so that cyclic imports end. getType does not use the
 * cache: it asks the wrapped schema directly and then falls back to the parent type system.
 */
package com.galletro.caf.typesystem.xmlSchema;

import com.galletro.caf.idl.contexts.IDLRuntimeContext;
import com.galletro.caf.idl.idl10.ElementDeclaration;
import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.internal.idl10.ElementDeclarationImpl;
import com.galletro.caf.idl.internal.idl10.TypeDefinitionImpl;
import com.galletro.caf.idl.internal.schema.SchemaConstants;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;

import java.io.PrintWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaExternal;
import org.apache.ws.commons.schema.XmlSchemaImport;
import org.apache.ws.commons.schema.XmlSchemaInclude;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.ws.commons.schema.utils.NamespacePrefixList;

/**
 * An implementation for the TypeSystem interface specific
 * to the XML Schema Type System.
 *
 */
public class XMLSchemaTypeSystem implements TypeSystem {

    /**
	 * property key for the list of resolved typesystems
	 */
	private static final String RESOLVED_XML_TYPESYSTEMS = "resolved_xml_typesystems";
	
	
    /**
     * The parent type system associated with this type system.
     */
    private TypeSystem parent;

    /**
     * The children type systems associated with this type system.
     */
    private List<TypeSystem> children;

    /**
     * The type system context associated with this type system.
     */
    private TypeSystemContext context;
    
    /**
     * The properties associated with this type system.
     */
    private Map<String, Object> properties;
    
    /**
	 * The xml schema object for
	 * this XML Schema type system.
	 */
	private XmlSchema xmlSchema;
	
	/**
	 * The types defined by the xml schema type system. A map of QNames
	 * to TypeDefinition objects.
	 */
	private Map<QName, TypeDefinition> xmlSchemaTypes;
	
	/**
	 * The element declarations of this xml schema. 
	 */
	private List<ElementDeclaration> elementDeclarations;
	
	/**
	 * Determines whether or not the xml schemaTypes have been populated.
	 */
	private boolean isPopulated;
	
    /**
     * Constructor
     *
     * @param schema
     */
    public XMLSchemaTypeSystem(XmlSchema schema) {
        // The schema may be null, as getEmptyTypeSystem in the provider passes; each
        // schema-dependent method checks for null and then yields null, empty collections or does
        // nothing.
        setXmlSchema(schema);
        xmlSchemaTypes = new HashMap<QName, TypeDefinition>();
        elementDeclarations = new ArrayList<ElementDeclaration>();
        children = new ArrayList<TypeSystem>();
        properties = new HashMap<String, Object>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galletro.caf.typesystem.TypeSystem#getTargetNamespace()
     */
    @Override
    public String getTargetNamespace() {
        return (getXmlSchema() == null) ? null : getXmlSchema().getTargetNamespace();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.galletro.caf.typesystem.TypeSystem#getAllTypeDefinitions()
     */
    @Override
    public Map<QName, TypeDefinition> getAllTypeDefinitions() throws TypeSystemException {
        // A new map on each call, so callers never get the cached map itself. Own entries go in
        // first, then each child's full set recursively; putAll replaces on equal QNames, so a
        // later child's entry overrides an earlier one or this system's own.
        Map<QName, TypeDefinition> allTypes = new HashMap<QName, TypeDefinition>();
        allTypes.putAll(getTypeDefinitions());
        // Calling getChildTypeSystems also triggers the lazy build if it has not run yet.
        if (getChildTypeSystems() != null) {
            for (Iterator<TypeSystem> it=getChildTypeSystems().iterator();it.hasNext();) {
                TypeSystem child = it.next();
                allTypes.putAll(child.getAllTypeDefinitions());
            }
        }
        return allTypes;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.galletro.caf.typesystem.TypeSystem#getTypeDefinitions()
     */
    @Override
    public Map<QName, TypeDefinition> getTypeDefinitions() throws TypeSystemException {
        // isPopulated is only set at the end of buildElementsAndTypes, so if the build throws, the
        // flag stays false and the next call starts the build again.
        if (!isPopulated && getXmlSchema() != null) {
        	try {
                buildElementsAndTypes(getXmlSchema(), getXmlSchema().getTargetNamespace(), SchemaConstants.NS_URI_SCHEMA);
        	} finally {
                // Runs whether or not the build succeeded, emptying the import-tracking list so
                // the next build in the same runtime context starts with no namespace marked as
                // done.
                IDLRuntimeContext currentRuntimeCtx = IDLRuntimeContext.getCurrent();
                List resolvedTS = (List) currentRuntimeCtx.getRuntimeObject(RESOLVED_XML_TYPESYSTEMS);
                if (resolvedTS != null) {
                	resolvedTS.clear();
                }
        	}
        }
        return xmlSchemaTypes;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.galletro.caf.typesystem.TypeSystem#getType(javax.xml.namespace.QName)
     */
    @Override
    public TypeDefinition getType(QName name) throws TypeSystemException {
        TypeDefinition typeDef = null;
        if (name != null) {
            // Only named types are found here, not elements, and a fresh TypeDefinitionImpl is
            // made on every call rather than taken from xmlSchemaTypes. A null name returns null
            // without consulting the parent.
            XmlSchemaType type = (getXmlSchema() == null) ? null : getXmlSchema().getTypeByName(name);
            if (type != null) {
                TypeDefinitionImpl typeDefImpl = new TypeDefinitionImpl();
                typeDefImpl.setContent(type);
                typeDefImpl.setName(type.getQName());
                typeDefImpl.setSystem(SchemaConstants.NS_URI_SCHEMA);
                typeDefImpl.setContentModel("org.apache.ws.commons.schema");
                typeDef = typeDefImpl;
            } else {
                // If not found locally, the lookup walks up the parent chain until some ancestor
                // finds it or there is no parent left.
                if (getParentTypeSystem() != null) {
                    typeDef = getParentTypeSystem().getType(name);
                }
            }
        }
        return typeDef;
    }
    
	/**
	 * Gets the element declarations of this xml schema, building them on first use.
	 * 
	 * @return the element declarations
	 */
	public List<ElementDeclaration> getElementDeclarations() {
        // Shares the build with getTypeDefinitions, so calling either one populates both the
        // element list and the type map.
        if (!isPopulated && getXmlSchema() != null) {
        	try {
        		buildElementsAndTypes(getXmlSchema(), getXmlSchema().getTargetNamespace(), SchemaConstants.NS_URI_SCHEMA);
        	} finally {
                IDLRuntimeContext currentRuntimeCtx = IDLRuntimeContext.getCurrent();
                List resolvedTS = (List) currentRuntimeCtx.getRuntimeObject(RESOLVED_XML_TYPESYSTEMS);
                if (resolvedTS != null) {
                	resolvedTS.clear();
                }
        	}
        }
        return elementDeclarations;
	}

	/**
	 * Elements are read first, then types, but only when the schema's type table is non-empty.
	 * Included schemas are walked with their own target namespace. For imports, the current
	 * namespace is recorded before the check, and an import whose namespace is already recorded is
	 * skipped. Example: A (ns "a") imports B (ns "b"), which imports A; walking A records "a" and
	 * enters B, walking B records "b" and then finds "a" recorded and stops.
	 */
	private void buildElementsAndTypes(XmlSchema schemaDef, String schemaTns, URI typeSystemURI) {
        buildElementDeclarations(schemaDef, schemaTns, typeSystemURI);
        if (schemaDef.getSchemaTypes()!=null && schemaDef.getSchemaTypes().size()!=0) {
        	buildTypeDefinitions(schemaDef, schemaTns, typeSystemURI);
        }
    	// getExternals holds both includes and imports; an entry whose referenced schema was not
    	// loaded has a null schema and is passed over.
    	List<XmlSchemaExternal> includeColl = schemaDef.getExternals();
    	Iterator<XmlSchemaExternal> includes = includeColl.iterator();
    	while (includes.hasNext()) {
    		XmlSchemaExternal externalSchema = includes.next();
    		XmlSchema schema = externalSchema.getSchema();
    		if ( schema != null)	{
    			String schemaTNS = schema.getTargetNamespace(); 
		    	// Includes are never tracked, so an included schema is walked every time it is
		    	// reached.
		    	if ( externalSchema instanceof XmlSchemaInclude) {
		    		buildElementsAndTypes(schema, schemaTNS, typeSystemURI);
		    		continue;
		    	} else if ( externalSchema instanceof XmlSchemaImport) {
		    		// track namespaces already processed so cyclic imports are not followed again
		    		IDLRuntimeContext currentRuntimeCtx = IDLRuntimeContext.getCurrent();		    		
		    		// The list lives in the runtime context rather than in this object, so every
		    		// nested recursive call shares it. It is created on first use.
		    		List resolvedTS = (List) currentRuntimeCtx.getRuntimeObject(RESOLVED_XML_TYPESYSTEMS);
		    		if (resolvedTS == null) {
		    			resolvedTS = new ArrayList();
		    			currentRuntimeCtx.setProperty(RESOLVED_XML_TYPESYSTEMS, resolvedTS);
		    		}
		    		// A namespace is only recorded when a schema of that namespace itself
		    		// processes an import.
		    		if (!resolvedTS.contains(schemaTns)) {
		    			resolvedTS.add(schemaTns);
		    		}
		    		if (resolvedTS.contains(schemaTNS)) {
		    			continue;
		    		}
		    		buildElementsAndTypes(schema, schemaTNS, typeSystemURI);
		    	}	    		
    		}
    	}
		// Each recursive call sets the flag. The outermost call sets it only after all externals
		// are done, and never if an exception propagates.
		isPopulated = true;
	}

	/**
	 * @param schemaDef
	 * @param schemaTns
	 * @param typeSystemURI
	 */
	private void buildElementDeclarations(XmlSchema schemaDef, String schemaTns, URI typeSystemURI) {
		// get list of xml:xs:element
		Map<QName, XmlSchemaElement> elementTable = schemaDef.getElements();
		// Used below to attach a prefix to names that lack one.
		NamespacePrefixList prefixes = schemaDef.getNamespaceContext();
		for (Iterator qnames = elementTable.keySet().iterator(); qnames.hasNext();) {
			QName xseQN = (QName) qnames.next();
			// The element key is normalised into edQN: it gets the schema's namespace if it has
			// none, and gets a prefix from the schema's namespace context if it has none. The
			// original key is still used for lookup in elementTable.
			QName edQN = xseQN;
			if (xseQN.getNamespaceURI() == null && schemaTns != null) {
				edQN = new QName(schemaTns, xseQN.getLocalPart(), xseQN.getPrefix());
			}
			if ("".equals(edQN.getPrefix()) || edQN.getPrefix() == null) {
				String pfx= prefixes.getPrefix(edQN.getNamespaceURI());
				if (pfx!=null) edQN= new QName(edQN.getNamespaceURI(), edQN.getLocalPart(),pfx);
			}
			// Keeps only names in the namespace being walked, so each recursion adds its own
			// namespace's entries; with a null schemaTns nothing is filtered.
			if (schemaTns != null && !schemaTns.equals(edQN.getNamespaceURI())) {
				continue;
			}
			// Each element is recorded twice: once in the declaration list and once in the type
			// map, flagged as an element declaration. Types are built after elements under the
			// same key space, so an element and a type both named {urn:x}Order leave the type in
			// the map while the element stays in the list.
			ElementDeclarationImpl ed = new ElementDeclarationImpl();
			ed.setName(edQN);
			ed.setSystem(typeSystemURI);
			ed.setContentModel("org.apache.ws.commons.schema");
			ed.setContent(elementTable.get(xseQN));
			elementDeclarations.add(ed);
			// add ElementDeclaration to the TypeDefinitions Map too
			TypeDefinitionImpl td = new TypeDefinitionImpl();
			td.setName(edQN);
			td.setSystem(typeSystemURI);
			td.setContentModel("org.apache.ws.commons.schema");
			td.setContent(elementTable.get(xseQN));
			td.setElementDeclaration(true);
			xmlSchemaTypes.put(edQN, td);
		}
	}

	/**
	 * @param schemaDef
	 * @param schemaTns
	 * @param typeSystemURI
	 */
	@SuppressWarnings("deprecation")
	private void buildTypeDefinitions(XmlSchema schemaDef, String schemaTns, URI typeSystemURI) {
		// get the schema types
		Map<QName, XmlSchemaType> typeTable = schemaDef.getSchemaTypes();
		NamespacePrefixList prefixes = schemaDef.getNamespaceContext();
		for (Iterator qnames = typeTable.keySet().iterator(); qnames.hasNext();) {
	        QName xstQN = (QName) qnames.next();
	        // When walking the XML Schema namespace itself, only QNames in the built-in list are
	        // kept and its other definitions are skipped.
	        if ("http://www.w3.org/2001/XMLSchema".equals(schemaTns)) {
	        	if (!SchemaConstants.LIST_Q_BUILT_IN_TYPES.contains(xstQN)) {
	        		continue;
	        	}
	        }
	        // The same namespace and prefix normalisation and namespace filter as for elements.
	        QName tdQN = xstQN;
	        if (xstQN.getNamespaceURI() == null && schemaTns != null) {
	            tdQN = new QName(schemaTns, xstQN.getLocalPart(), xstQN.getPrefix());
	        }
	        if ("".equals(tdQN.getPrefix()) || tdQN.getPrefix() == null) {
	        	String pfx= prefixes.getPrefix(tdQN.getNamespaceURI());
	        	if (pfx!=null) tdQN= new QName(tdQN.getNamespaceURI(), tdQN.getLocalPart(),pfx);
	        }
	        if (schemaTns != null && !schemaTns.equals(tdQN.getNamespaceURI())) {
	            continue;
	        }
	        TypeDefinitionImpl td = new TypeDefinitionImpl();
	        td.setName(tdQN);
	        td.setSystem(typeSystemURI);
	        td.setContentModel("org.apache.ws.commons.schema");
	        // The content is fetched with the original key, since tdQN may differ from xstQN in
	        // namespace or prefix.
	        td.setContent(typeTable.get(xstQN));
	        xmlSchemaTypes.put(tdQN, td);
	    }
	}

	/*
     * (non-Javadoc)
     * 
     * @see com.galletro.caf.typesystem.TypeSystem#setParentTypeSystem(com.galletro.caf.typesystem.TypeSystem)
     */
    @Override
    public void setParentTypeSystem(TypeSystem parent) {
        this.parent = parent;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.galletro.caf.typesystem.TypeSystem#getParentTypeSystem
     */
    @Override
    public TypeSystem getParentTypeSystem() {
        return parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galletro.caf.typesystem.TypeSystem#getChildTypeSystems
     */
    @Override
    public List<TypeSystem> getChildTypeSystems() {
        // Triggers the same lazy build as the other getters, but unlike them it does not clear the
        // import-tracking list afterwards. The build never adds children; the list only grows
        // through addChildTypeSystem.
        if (!isPopulated && getXmlSchema() != null) {
    		buildElementsAndTypes(getXmlSchema(), getXmlSchema().getTargetNamespace(), SchemaConstants.NS_URI_SCHEMA);
        }
    	return children;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.galletro.caf.typesystem.TypeSystem#addChildTypeSystem(com.galletro.caf.typesystem.TypeSystem)
     */
    @Override
    public void addChildTypeSystem(TypeSystem child) {
        // No null or duplicate check; getAllTypeDefinitions recurses into every entry added here.
        children.add(child);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galletro.caf.typesystem.TypeSystem#getTypeSystemContext()
     */
    @Override
    public TypeSystemContext getTypeSystemContext() {
        return context;
    }
    
    /**
     * Modifies the target namespace of the xmlSchema.
     * 
     * @param ns
     */
    @Override
    public void setTargetNamespace(String ns) {
        if (getXmlSchema() != null) {
            // This changes only the wrapped schema. Entries already built into the type map and
            // element list keep their old namespace, while getTargetNamespace reports the new one.
            getXmlSchema().setTargetNamespace(ns);
        }
    }
    
    /**
     * Sets the type system context
     * 
     * @param ctx
     */
    @Override
    public void setTypeSystemContext(TypeSystemContext ctx) {
        context = ctx;
    }

    /**
     * Sets the xmlSchema object associated with this type system.
     * 
     * @param xmlSchema
     */
    public void setXmlSchema(XmlSchema xmlSchema) {
		this.xmlSchema = xmlSchema;
	}

	/**
	 * Gets the xmlSchema object associated with this type system.
	 * 
	 * @return xmlSchema
	 */
	public XmlSchema getXmlSchema() {
		return xmlSchema;
	}

    /*(non-Javadoc)
     * @see com.galletro.caf.typesystem.TypeSystem#serialize(java.io.PrintWriter)
     */
    @Override
    public void serialize(PrintWriter pw) {
    	if (getXmlSchema() != null) {
    		// Only this schema is written, not the child type systems; nothing is written when
    		// there is no schema.
    		getXmlSchema().write(pw);
    	}
    }
    
    /*(non-Javadoc)
     * @see com.galletro.caf.typesystem.TypeSystem#setProperty(java.lang.String,
     * java.lang.Object)
     */
    @Override
    public void setProperty(String name, Object value) {
        // These properties are local to this instance and separate from the runtime-context
        // property used for import tracking.
        properties.put(name, value); 
    }
    
    /*(non-Javadoc)
     * @see com.galletro.caf.typesystem.TypeSystem#getProperty(java.lang.String)
     */
    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
