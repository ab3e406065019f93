package com.galletro.caf.typesystem.collections.dom;

import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.collections.CollectionEntry;
import com.galletro.caf.typesystem.collections.CollectionType;
import com.galletro.caf.typesystem.collections.CollectionsTypeConstants;
import com.galletro.caf.util.MessageFormatter;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Represents a DOM based implementation of the com.galletro.caf.typesystem.collections.CollectionType interface.
 * 
 */
public class DOMCollectionType extends DOMTypeObjectImpl implements CollectionType {

	/** The collection type affects the DOMCollectionEntry */
	private CollectionEntry entry;
	
	/** The collectionType affects the size of the collection */
	private int sizeLimit;
	
    /** The collection is allowed to have an empty size of 0 */
    private Boolean emptyAllowed;

	/** The collection has duplicate entries allowed in it */
    private Boolean duplicationAllowed;
	
    /** The collection type name */
	private String name;
	
	/**
    * Object Constructor
	* @param collections - The Collections parent of this CollectionType.
	* @throws com.galletro.caf.typesystem.TypeSystemException
	*/
	public DOMCollectionType(DOMCollections collections) throws TypeSystemException{
		this(null,collections);
	}
	
	/**
    * Object Constructor
	* @param ele - The XML element representing the collection type.
	* @param collections - The Collections parent of this CollectionType.
	* @throws com.galletro.caf.typesystem.TypeSystemException
	*/
	public DOMCollectionType(Element ele, DOMCollections collections) throws TypeSystemException
	{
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
			// get the prefix and create the collection type element.
			ele = collectionsElement.getOwnerDocument().createElementNS("http://www.galletro.com/adapters/idl1.0/collections", (prefix == null ? "" : (prefix = prefix + ":")) + "collectionType");
		}
		setCollectionTypeElement(ele);
		setParent(collections);
		setTargetNamespace(collections.getTargetNamespace());
	}
	
	/**
     * Used internally to set the collections type element to this objects Element.
	 * @param ele - The XML element representing the collections type.
	 */
	public void setCollectionTypeElement(Element ele)
	{
	    setElement(ele);
	}
	
	/**
	 * Get the Element representing the collection type.
	 * @return - the collection type element.
	 */
    public Element getCollectionTypeElement() {
        return getElement();
	}
	
	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#setEntry(com.galletro.caf.typesystem.collections.CollectionEntry)
	 */
	@Override
	public void setEntry(CollectionEntry entry) {
		markDirty();
		this.entry = entry;
	}
	
	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#addEntry()
	 */
	@Override
	public CollectionEntry addEntry() throws TypeSystemException {
		if(entry == null)
		{
			markDirty();
			entry = new DOMCollectionEntry(this);
			return entry;
		}
		else
		{
			String msg = MessageFormatter.formatMessage(null,
					"CTS004",
					null,
					CollectionsTypeConstants.CTS_MESSAGEBUNDLE);
			throw new TypeSystemException(msg);
		}
	}
	
	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#getEntry()
	 */
	@Override
	public CollectionEntry getEntry() {
		return entry;
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#getSizeLimit()
	 */
	@Override
	public int getSizeLimit() {
		return sizeLimit;
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#isDuplicationAllowed()
	 */
	@Override
	public Boolean isDuplicationAllowed() {
		return duplicationAllowed;
	}
	
	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#isEmptyAllowed()
	 */
	@Override
	public Boolean isEmptyAllowed() {
		return emptyAllowed;
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#setDuplicationAllowed(Boolean)
	 */
	@Override
	public void setDuplicationAllowed(Boolean duplicatioAllowed) {
		duplicationAllowed = duplicatioAllowed;
		markDirty();
		String stringRep = null;
		if (duplicationAllowed != null) {
		    stringRep = duplicationAllowed.toString();
		}
		updateAttrValue("duplicationAllowed", stringRep);
	}
	
	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#setEmptyAllowed(Boolean)
	 */
	@Override
	public void setEmptyAllowed(Boolean emptyAllowed) {
		this.emptyAllowed = emptyAllowed;
		markDirty();
		String stringRep = null;
		if (emptyAllowed != null) {
		    stringRep = emptyAllowed.toString();
		}
		updateAttrValue("emptyAllowed", stringRep);
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
		markDirty();
		updateAttrValue("name", name);
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#setSizeLimit(Integer)
	 */
	@Override
	public void setSizeLimit(Integer sizeLimit) {
		this.sizeLimit = (sizeLimit == null) ? 0 : sizeLimit;
		markDirty();
		String stringRep = null;
		if (sizeLimit != null) {
		    stringRep = sizeLimit.toString();
		}
		updateAttrValue("sizeLimit", stringRep);
	}

	/**
	 * @see com.galletro.caf.typesystem.collections.CollectionType#getQualifiedTypeName()
	 */
	@Override
	public QName getQualifiedTypeName() {
		if(name == null)
			return null;
		return new QName(getTargetNamespace(),name);
	}
	
	/**
    * Overrides the DOMTypObjectImpl setAttribute so that the collection's type
	* attributes are also recorded.
	* @param name - The name of the attribute
	* @param attr - The attr obejct
	*/
    @Override
    public void setAttribute(String name, Attr attr) throws TypeSystemException
	{
		if(name != null && attr != null)
		{
		    super.setAttribute(name,attr);
			String value = attr.getValue();
			if (value != null) {
				if(name.equals("duplicationAllowed"))
				    setDuplicationAllowed(Boolean.parseBoolean(value));
				else if(name.equals("emptyAllowed"))
				    setEmptyAllowed(Boolean.parseBoolean(value));
				else if(name.equals("name"))
					setName(value);
				else if(name.equals("sizeLimit"))
					setSizeLimit(Integer.parseInt(value));
			}
		}
	}
}
