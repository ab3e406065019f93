package com.galletro.caf.typesystem.collections.dom;

import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.collections.CollectionImport;
import com.galletro.caf.typesystem.collections.CollectionsTypeConstants;
import com.galletro.caf.util.MessageFormatter;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Represents a DOM based implementation of the 
 * com.galletro.caf.typesystem.collections.CollectionImport interface.
 */
public class DOMCollectionImport extends DOMTypeObjectImpl implements CollectionImport {
	/** The object affects the typeSystem */
	private TypeSystem typeSystem;
	
	/** The object affects the collections location */
	private String location;
	
	/**
     * Object Constructor
	 * @param collections - The Collections parent of this CollectionImport.
	 * @throws com.galletro.caf.typesystem.TypeSystemException
	 */
	public DOMCollectionImport(DOMCollections collections) throws TypeSystemException {
		this(null,collections);
	}
	
	/**
     * Object Constructor
	 * @param ele - The XML element representing the collection import.
	 * @param collections - The Collections parent of this CollectionImport.
	 * @throws com.galletro.caf.typesystem.TypeSystemException
	 */
	public DOMCollectionImport(Element ele, DOMCollections collections) throws TypeSystemException {
		String prefix;
		if (collections == null) {
			String msg = MessageFormatter.formatMessage(null,"CTS001",new Object[]{"CollectionType","Collections"},CollectionsTypeConstants.CTS_MESSAGEBUNDLE);
			throw new TypeSystemException(msg);
		}
		if (ele == null) {
			Element collectionsElement = collections.getCollectionsElement();
			if (collectionsElement == null) {
				String msg = MessageFormatter.formatMessage(null,"CTS002",new Object[]{"Collections"},CollectionsTypeConstants.CTS_MESSAGEBUNDLE);
				throw new TypeSystemException(msg);
			}
			// Get the prefix mapped to the namespace
			prefix = collections.getPrefix("http://www.galletro.com/adapters/idl1.0/collections");
			// get the prefix and create the import element.
			ele = collectionsElement.getOwnerDocument().createElementNS("http://www.galletro.com/adapters/idl1.0/collections", (prefix == null ? "" : (prefix = prefix + ":")) + "import");
		}
		attributes = new HashMap<>();
		setImportElement(ele);
		setParent(collections);
	}
	
	/**
     * Used internally to set the collections import element to this objects Element.
	 * @param ele - The XML element representing the collections import.
	 */
	public void setImportElement(Element ele)
	{
	    setElement(ele);
	}
	
	/**
	 * Get the Element representing the collection import.
	 * @return - the collection import element.
	 */
    public Element getCollectionImportElement() {
        return getElement();
	}
	
	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionImport#getTypeSystem()
	 */
	@Override
	public TypeSystem getTypeSystem() throws TypeSystemException {
		if(getTypeSystemContext().isDirty())
		{
			resolveImport();
		}
		return typeSystem;
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionImport#setTypeSystem(com.galletro.caf.typesystem.TypeSystem)
	 */
	@Override
	public void setTypeSystem(TypeSystem system) {
		markDirty();
		typeSystem = system;
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionImport#getLocation()
	 */
	@Override
	public String getLocation() {
		return location;
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionImport#removeLocation()
	 */
	@Override
	public void removeLocation() {
		markDirty();
		this.location = null;
		updateAttrValue("location", null);
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionImport#removeTargetNamespace()
	 */
	@Override
	public void removeTargetNamespace() {
		markDirty();
		updateAttrValue("namespace", null);
	}
	
	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionImport#setLocation(java.lang.String)
	 */
	@Override
	public void setLocation(String location) {
		markDirty();
		this.location = location;
		updateAttrValue("location", location);
	}
	
	/**
     * @see BaseTypeObject#setTargetNamespace(java.lang.String)
	 */
	@Override
	public void setTargetNamespace(String ns)
	{
		super.setTargetNamespace(ns);
		markDirty();
		updateAttrValue("namespace", ns);
	}
	
	@Override
	public void resolveImport() throws TypeSystemException {
		if(isDirty())
		{
		    DOMCollectionTypeSystemBuilder.resolveImport(this);
			setDirty(false);
		}
	}
}
