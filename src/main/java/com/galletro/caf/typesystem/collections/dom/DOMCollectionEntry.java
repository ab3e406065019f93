package com.galletro.caf.typesystem.collections.dom;

import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.typesystem.Import;
import com.galletro.caf.typesystem.StandardTypeRepository;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.collections.CollectionEntry;
import com.galletro.caf.typesystem.collections.CollectionImport;
import com.galletro.caf.typesystem.collections.CollectionType;
import com.galletro.caf.typesystem.collections.Collections;
import com.galletro.caf.typesystem.collections.CollectionsTypeConstants;
import com.galletro.caf.typesystem.collections.CollectionsTypeSystem;
import com.galletro.caf.util.MessageFormatter;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * Represents a DOM based implementation of the com.galletro.caf.typesystem.collections.CollectionEntry interface.
 * 
 */
public class DOMCollectionEntry extends DOMTypeObjectImpl implements CollectionEntry {
    
	/** The entry affects the content type of the collection entry */
	private String contentType;
	
	/** The entry affects the type QName of the collection entry */
	private QName type;
	
	/** The entry affects the name of the collection entry */
	private String name;
	
	/** The entry affects the type definition of the collection entry */
	private TypeDefinition typeDef;
	
	/**
	 * Object constructor
	 * @param collectionType - The collectionType which is the parent of this colleciton entry.
	 * @throws org.w3c.dom.DOMException
	 * @throws com.galletro.caf.typesystem.TypeSystemException
	 */
	public DOMCollectionEntry(DOMCollectionType collectionType) throws DOMException , TypeSystemException {
		this(null,collectionType);
	}
	
	/**
     * Object constructor
	 * @param ele - The XML element representing the collection entry
	 * @param collectionType - The collectionType which is the parent of this collection entry.
	 * @throws com.galletro.caf.typesystem.TypeSystemException
	 */
	public DOMCollectionEntry(Element ele, DOMCollectionType collectionType) throws TypeSystemException
	{
		String prefix;
		if (collectionType == null) {
			String msg = MessageFormatter.formatMessage(null,"CTS001",
                    new Object[]{ "CollectionEntry", "CollectionType" },
					CollectionsTypeConstants.CTS_MESSAGEBUNDLE);
			throw new TypeSystemException(msg);
		}
		if (ele == null) {
			Element collectionTypeElement = collectionType.getCollectionTypeElement();
			if (collectionTypeElement == null) {
                String msg = MessageFormatter.formatMessage(null, "CTS002",
                        new Object[]{"CollectionType"},
					CollectionsTypeConstants.CTS_MESSAGEBUNDLE);
				throw new TypeSystemException(msg);
			}
			// Get the prefix mapped to the namespace
			prefix = collectionType.getPrefix("http://www.galletro.com/adapters/idl1.0/collections");
			// get the prefix and create the entry.
			ele = collectionTypeElement.getOwnerDocument().createElementNS("http://www.galletro.com/adapters/idl1.0/collections", (prefix == null ? "" : (prefix = prefix + ":")) + "entry");
		}
		setElement(ele);
		setParent(collectionType);
		setTargetNamespace(collectionType.getTargetNamespace());
	}
	
	/**
     * Used internally to set the collection entry element.
	 * @param ele - The XML element representing the collection entry
	 */
	public void setEntryElement(Element ele)
	{
	    setElement(ele);
	}
	
	/** 
	 * Get the contentType attribute of the collection entry
	 * @return String - the entry contentType
	 */
	@Override
	public String getContentType()
	{
		return contentType;
	}
	
	/** 
	 * Get the type attribute of the collection entry
	 * @return javax.xml.namespace.QName - the entry type
	 */
	@Override
	public QName getTypeAsQName()
	{
		return type;
	}
	
	/**
	 * Get the name attribute of the collection entry.
	 * @return String - the entry name
	 */
	@Override
	public String getName()
    {
	    return name;
	}
    	
	/**
     * Sets the contentType attribute of the entry.
	 * @param contentType - the entry contentType
	 */
	@Override
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
		markDirty();
		updateAttrValue("contentType", contentType);
	}
	
	/**
	 * Set the name attribute for the collection entry.
	 * @param name The name to be added to the collection entry
	 */
	@Override
	public void setName(String name)
	{
		this.name = name;
		markDirty();
		updateAttrValue("name", name);
	}
	
	/**
     * Sets the type attribute of the entry.
	 * @param type - the entry type
	 */
	@Override
	public void setType(QName type) throws TypeSystemException
	{
		this.type = type;
		// Resolve the TypeDefinition qName
		typeDef = resolveType(type);
		markDirty();
		updateAttrValue("type", getPrefixedValue(type));
	}
	
	/**
	 * Get the type definition for the entry,
	 * or null if the type definition cannot be resolved.
	 * @return The entry TypeDefinition object or null
	 */
	@Override
	public TypeDefinition getTypeAsTypeDef()
	{
		return typeDef;
	}
	
	/**
	 * Returns the XML element represeting this collection entry.
	 * @return Element - the entry XML element
	 */
    public Element getEntryElement() {
        return getElement();
	}
	
	/**
	 * Overrides the DOMTypObjectImpl setAttribute so that the collection's entry
	 * attributes are also recorded.
	 * @param name - The name of the attribute
	 * @param attr - The attr obejct
	 */
    @Override
    public void setAttribute(String name, Attr attr) throws TypeSystemException
	{
		if(name != null)
		{
			super.setAttribute(name,attr);
		    if(name.equals("name"))
		        setName(attr.getValue());
			else if(name.equals("contentType"))
		    	setContentType(attr.getValue());
			else if(name.equals("type"))
			    setType(getReferencedQName(attr.getValue()));
		}
	}

	/**
	 * Resolve a QName representing a type object recursing through the type system objects 
	 * to find objects which represent the type defintion. If found, return the type definition
	 * object otherwise null.
	 * @param typeQName The QName which references the type for this field
	 * @return The TypeDefinition object representing the type definition for this coll. entry.
	 */
	protected TypeDefinition resolveType(QName typeQName) throws TypeSystemException {
		Object parent = getParent();
		TypeDefinition extendedType = null;
		// get the parent CollectionType. If there isn't a parent CollectionType, we can't continue
		// as element of a type should not be orphaned.
		if(typeQName != null && parent != null && parent instanceof CollectionType)
		{
			CollectionType	parentCollectionType = (CollectionType)parent,
							extendedCollection = null;
			// Get the Collections prancipal node
			Collections collects = (Collections)parentCollectionType.getParent();
			String namespaceURI = typeQName.getNamespaceURI();
			// Get the matching node from this Collections
			if(namespaceURI != null)
			{
				if(namespaceURI.equals(collects.getTargetNamespace()))
				{
					extendedCollection = collects.getCollectionType(typeQName.getLocalPart());
					if(extendedCollection != null)
						extendedType = CollectionsTypeSystem.getTypeDefinition(extendedCollection.getQualifiedTypeName(),extendedCollection);
				}
				// If the type has not been resolved in the current Collections, Check the import Collections
				if(extendedType == null)
				{
					Import importNS = collects.getImport(namespaceURI);
					if(importNS != null)
					{
						if(importNS instanceof CollectionImport)
						{
							CollectionImport cImport = (CollectionImport)importNS;
							TypeSystem system = cImport.getTypeSystem();
							if(system != null)
								extendedType = system.getType(typeQName);
						}
					}
				}
				// If the type has not been resolved in the current Collections, Look at the std type repository
				if(extendedType == null)
				{
					// see if the std ts handles the current ts, if so, return how the repository handles it, if not return null
					TypeSystem stdTypeSystem = StandardTypeRepository.getInstance().getTypeSystem(namespaceURI);
					if(stdTypeSystem != null)
						extendedType = stdTypeSystem.getType(typeQName);
				}
			}
		}
		return extendedType;
	}
}
