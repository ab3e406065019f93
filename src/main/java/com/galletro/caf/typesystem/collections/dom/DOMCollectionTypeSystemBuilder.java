package com.galletro.caf.typesystem.collections.dom;

import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.StandardTypeRepository;
import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemBuilder;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.collections.Collections;
import com.galletro.caf.typesystem.util.DocumentUtil;
import com.galletro.caf.util.resolver.URIResolver;

import java.util.List;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * com.galletro.caf.typesystem.collections.TypeSytem builder implemented for a DOM Document XML based
 * implementation.
 */
public class DOMCollectionTypeSystemBuilder {
	
	/**
	 * Object Constructor
	 */
	public DOMCollectionTypeSystemBuilder()
	{
		
	}

	/**
     * @see com.galletro.caf.typesystem.TypeSystemBuilder#build(TypeSystemContext,Element)
	 */
	public Collections build(TypeSystemContext ctx, Element ele)
	throws TypeSystemException{
		boolean valid = true;
		if(ele != null)
		{
			if(!"http://www.galletro.com/adapters/idl1.0/collections".equals(ele.getNamespaceURI())
				|| !"collections".equals(ele.getLocalName()))
				valid = false;
		}
		if(!valid)
			return null;
		DOMCollections collections = new DOMCollections();
		collections.setTypeSystemContext(ctx);
		if(ele != null)
		{
            collections.setCollectionsElement(ele);
        	updateNamespacePrefixMap(ele, collections);
			collections.setTargetNamespace(ele.getAttribute("targetNamespace"));
			// Get a list of all nodeName collectionType nodes belonging
			// to the collectionType namespace.
			NodeList collectionTypes = ele.getElementsByTagNameNS("http://www.galletro.com/adapters/idl1.0/collections", "collectionType");
			// Get a list of all nodeName import nodes belonging
			// to the collectionType namespace.
			NodeList importList = ele.getElementsByTagNameNS("http://www.galletro.com/adapters/idl1.0/collections", "import");
			Node item;
			if(collectionTypes != null)
			{
				// pass the collection type nodes to be handled and added to the collections
				// object which is the parent.
				for(int i = 0; i < collectionTypes.getLength(); i++)
				{
					item = collectionTypes.item(i);
					handleCollectionTypes((Element)item, collections);
				}
			}
			if(importList != null)
				{
					// pass the import nodes to be handled.
				for(int i = 0; i < importList.getLength(); i++)
				{
					item = importList.item(i);
					handleImports((Element)item, collections);
				}
			}
		}
		return collections;
	}
	
	/**
	 * Process all import types belonging to the collections type
	 * @param item - The Node representing the Import.
	 * @param collections - The collections object which is the parent of this import.
	 * @throws com.galletro.caf.typesystem.TypeSystemException
	 */
	private void handleImports(Element item, DOMCollections collections) throws TypeSystemException {
		// Create an import object
		DOMCollectionImport cImport = new DOMCollectionImport(item,collections);	
		// set the location
		cImport.setLocation(item.getAttribute("location"));
		// set the namespace
		cImport.setTargetNamespace(item.getAttribute("namespace"));
		//resolve the import
		resolveImport(cImport);
		// add the imoprt to the Collections collections object.
		collections.addImport(cImport);
	}
	    
	/**
	 * Attemtp to resolve the import type. Given a collection import determine
	 * which TypeSystem is being referenced and set it into the collection import.
     * @param cImport the collection import
	 * @throws com.galletro.caf.typesystem.TypeSystemException
	 */
    public static void resolveImport(DOMCollectionImport cImport)
    throws TypeSystemException {
		String sourceURI = null;
		// Get the location
		String location = cImport.getLocation();
		if(location != null && !location.equals(""))
		{
			// set the sourceURI, we may have to override it with the namespace
			// if the namespace does not return a TypeSystem as we can only use one.
			sourceURI = location;
		}
		// Get the target namespace
		String targetNamespace = cImport.getTargetNamespace();
		if(sourceURI == null && targetNamespace != null)
		{
			sourceURI = targetNamespace;
		}
		// Get the TypeSystemContext for this collections object
		TypeSystemContext ctx = cImport.getTypeSystemContext();
		// Get a possible known TypeSystem matching the namespace
		TypeSystem typeSys = TypeSystemBuilder.getKnownTypeSystem(ctx,targetNamespace);
		// Get the document representing the import types location
		Element importedEle = getElementAtURI(sourceURI,ctx);
		boolean newTS = false;
		// Are we dealing with a document for the import location and 
		// no current knowledge of a matching TypeSystem
		// If not, we should do nothing.
		if(importedEle != null && typeSys == null)
		{
			// Get the registered providers from the Standard repository
			List<TypeProvider> providersList = StandardTypeRepository.getInstance().getRegisteredProviders();
			// Loop through the list until we get a matching provider for this document
		    for (TypeProvider provider : providersList) {
		        typeSys = provider.getTypeSystem(cImport.getTypeSystemContext(), importedEle);
		        if (typeSys != null) {
		            newTS = true;
		            break;
		        }
		    }
		}
		if(newTS)
			TypeSystemBuilder.addToCache(typeSys);
		// set the import type system to whatever we found. If nothing, it will be null.
		cImport.setTypeSystem(typeSys);
	}
	
	/**
	 * Process all collection types belonging to the collections type
	 * @param typeEle - The Node representing the CollectionType.
	 * @param collections - The collections object which is the parent of this collection type.
	 * @throws com.galletro.caf.typesystem.TypeSystemException
	 */
	protected void handleCollectionTypes(Element typeEle, DOMCollections collections) throws TypeSystemException{
		// Create a collection type object
		DOMMultipleEntryCollectionType type = new DOMMultipleEntryCollectionType(typeEle, collections);
		NamedNodeMap attrs = typeEle.getAttributes();
		Attr attr;
		// Add all attributes to the collectionType object.
		for(int i = 0; i < attrs.getLength(); i++)
		{
			attr = (Attr)attrs.item(i);
			type.setAttribute(attr);
		}
		// Get the list of entries belonging to the collection type
		NodeList entries = typeEle.getElementsByTagNameNS("http://www.galletro.com/adapters/idl1.0/collections", "entry");
		if(entries != null)
		{
			Node item;
			// loop through the list of entries for this collection type and handle them individually.
			for(int i = 0; i < entries.getLength(); i++)
			{
				item = entries.item(i);
				handleEntry((Element)item,type);
			}
		}
		// add the collection type to the parent collections type which called this method.
		collections.addCollectionType(type);
	}
	
	/**
	 * Process all collection entries belonging to the collection type
	 * @param entryEle - The Node representing the CollectionEntry.
	 * @param type - The collection type object which is the parent of this entry.
	 * @throws com.galletro.caf.typesystem.TypeSystemException
	 */
	protected void handleEntry(Element entryEle, DOMMultipleEntryCollectionType type) throws TypeSystemException
	{
		if(type == null)
			throw new TypeSystemException("Parent Collection type must be provided");
		// Create an entry object
		DOMCollectionEntry entry = new DOMCollectionEntry(entryEle,type);
		NamedNodeMap attrs = entryEle.getAttributes();
		Attr attr;
		// Add each attribution to the entry for the attributes found.
		for(int i = 0; i < attrs.getLength(); i++)
		{
			attr = (Attr)attrs.item(i);
			entry.setAttribute(attr);
		}
		// add the entry.
		type.addEntry(entry);
	}

	/**
	 * @see com.galletro.caf.typesystem.TypeSystemBuilder#build(TypeSystemContext, String)
	 */
	public Collections build(TypeSystemContext ctx, String uri) throws TypeSystemException {
		Collections collections = null;
		Element collectionsEle = getElementAtURI(uri,ctx);
		if (collectionsEle != null) {
			collections = build(ctx,collectionsEle);
		}
		return collections;
	}

	/**
	 * Retrieve the Document Element at the given URI.
	 * @param uri the URI of the document
	 * @param ctx the context supplying the resolver and base URI
	 * @return the document element, or null if it cannot be retrieved
	 * @throws TypeSystemException
	 */
	private static Element getElementAtURI(String uri, TypeSystemContext ctx) throws TypeSystemException {
		Element collectionsEle = null;
		URIResolver resolver = ctx != null ? ctx.getResolver() : null;
		if (ctx != null && uri != null && resolver != null) {
					collectionsEle = DocumentUtil.getDocumentElement(ctx.getBaseURI(), uri, resolver, null);
				}
		return collectionsEle;
			}
	
	/**
	 * @see com.galletro.caf.typesystem.TypeSystemBuilder#build(TypeSystemContext)
	 */
	public Collections build(TypeSystemContext ctx) throws TypeSystemException
	{
		Collections colles = new DOMCollections();
		colles.setTypeSystemContext(ctx);
		return colles;
	}
    
    /**
     *  Store prefixes in the namespace prefix map.
     *  @param ele The current element
     *  @param collections The object receiving the prefix mappings
     */
    public void updateNamespacePrefixMap(Element ele, BaseTypeObject collections) {
        NamedNodeMap attrs = ele.getAttributes();
        int size = attrs.getLength();
        // for each attribute
        for (int i = 0; i < size; i++) {
            Attr attr = (Attr)attrs.item(i);
            // record prefixed namespace declarations, skipping the default one
            String namespaceURI = attr.getNamespaceURI();
            String localPart = attr.getLocalName();
            String value = attr.getValue();
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespaceURI) && !XMLConstants.XMLNS_ATTRIBUTE.equals(localPart)) {
                collections.addNamespace(localPart, value);
            }
        }
    }
}
