package com.galletro.caf.typesystem.collections.dom;

import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.typesystem.Import;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.collections.CollectionEntry;
import com.galletro.caf.typesystem.collections.CollectionImport;
import com.galletro.caf.typesystem.collections.CollectionType;
import com.galletro.caf.typesystem.collections.Collections;
import com.galletro.caf.typesystem.collections.CollectionsTypeSystem;
import com.galletro.caf.typesystem.collections.MultipleEntryCollectionType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class DOMMultipleEntryCollectionType
    extends DOMCollectionType
    implements MultipleEntryCollectionType {

  private static final String TYPE_STR = "type";
  private List<CollectionEntry> entries = new ArrayList<CollectionEntry>();
  private QName extend;
  private CollectionType extendedTypeObject;
  private String type;
  
  public DOMMultipleEntryCollectionType(DOMCollections collections) throws TypeSystemException {
    this(null, collections);
  }
  public DOMMultipleEntryCollectionType(Element ele, DOMCollections collections) throws TypeSystemException {
    super(ele, collections);
  }

  public List<CollectionEntry> getEntries() {
    return entries;
  }
  public List<CollectionEntry> getAllEntries() {
    List<CollectionEntry> allEntries = new ArrayList<CollectionEntry>();

    CollectionType type = getExtendedType();
    if (type instanceof MultipleEntryCollectionType){
      allEntries.addAll(((MultipleEntryCollectionType)type).getAllEntries());
    }
    else if (type != null) {
      allEntries.add(type.getEntry());
    }
    allEntries.addAll(entries);
    return allEntries;
  }


  /* (non-Javadoc)
   * @see com.galletro.caf.typesystem.collections.MultipleEntryCollectionType#addEntry(com.galletro.caf.typesystem.collections.CollectionEntry)
   */
  public void addEntry(CollectionEntry entry) {
    entries.add(entry);
    markDirty();
  }

  /**
   * Creates a CollectionEntry and adds the entry to the list
   */
  public CollectionEntry addEntry() throws TypeSystemException {
    DOMCollectionEntry entry = new DOMCollectionEntry(this);
    addEntry(entry);
    return entry;
  }
  /**
   * Sets the first entry to the new one passed in.
   * If an entry already exists, it is replaced.
   */
  public void setEntry(CollectionEntry entry){
    if (entries.isEmpty()) {
      addEntry(entry);
    }
    else {
      setEntry(0, entry);
    }
  }


  /**
   *  Returns a CollectionEntry
   * 
   * @return CollectionEntry
   */
  public CollectionEntry getEntry() {
    return entries.get(0);
  }


  /**
   * Retrieves the entry at a certain location in the list
   * @param index
   * @return CollectionEntry
   */
  public CollectionEntry getEntry(int index){
    return entries.get(index);
  }
  
  
  /**
   *  Sets the entry at a certain location in the list.
   *  If an entry exists, it is replaced.
   * 
   * @param index
   * @param entry
   */
  public void setEntry(int index, CollectionEntry entry){
    markDirty();
    entries.set(index, entry);
  }
  
  
  /**
   * @return QName -  
   * A QName representing the name of the extended collection
   *
   */
  public QName getExtendedQName() {
    return extend;
  }
  /**
   * @return CollectionType - the extended collection
   *
   */
  public CollectionType getExtendedType(){
    return extendedTypeObject;
  }

  /**
   * Sets the name of the extended collection and resolves the extended type. 
   *
   *
   * @param extend
   * A QName representing the extended collection
   */
  public void setExtendedName(QName extend)
  throws TypeSystemException {
    this.extend = extend;
    markDirty();
    TypeDefinition extendedType = resolveType(extend);
    if (extendedType != null && "com.galletro.caf.collections".equals(extendedType.getContentModel())){
      setExtendedType((CollectionType)extendedType.getContent());
    }
    updateAttrValue("extend", getPrefixedValue(extend));
  }

  /**
   * Sets the extended type. 
   *
   *
   * @param typeObject
   * A CollectionType representing the extended collection
   */
  public void setExtendedType(CollectionType typeObject) {
    extendedTypeObject = typeObject;
  }

  
  /* (non-Javadoc)
   * @see com.galletro.caf.typesystem.collections.dom.DOMCollectionType#setAttribute(java.lang.String, org.w3c.dom.Attr)
   */
  public void setAttribute(String name, Attr attr) throws TypeSystemException {
    super.setAttribute(name, attr);
    if (name != null && attr != null){
      if ("extend".equals(name)){
        setExtendedName(getReferencedQName(attr.getValue()));
      }
      else if (TYPE_STR.equals(name)){
        type = attr.getValue();
      }
    }
  }
  
  
  /**
   *  getType method
   * @return String - the value of the type atribute
   */
  public String getType(){
    return type;
  }
  
  /**
   *  sets the value of the type attribute
   * @param type 
   */
  public void setType(String type){
    this.type = type;
    markDirty();
    updateAttrValue(TYPE_STR, type);
  }
  
  protected TypeDefinition resolveType(QName typeQName) throws TypeSystemException{
    TypeDefinition extendedType = null;
    if (typeQName != null){
      Collections collects = (Collections)getParent();
      String namespaceURI = typeQName.getNamespaceURI();
//    first see if it is a local Collection
      if (namespaceURI != null){
        if (namespaceURI.equals(collects.getTargetNamespace())){
          CollectionType extendedCollection = collects.getCollectionType(typeQName.getLocalPart());
          if (extendedCollection != null){
            extendedType =
              CollectionsTypeSystem.getTypeDefinition(extendedCollection.getQualifiedTypeName(), extendedCollection);
          }
        }
        
//      Still haven't found it, lets check the imported collections
        if (extendedType == null){
          Import importNS = collects.getImport(namespaceURI);
          if (importNS != null && importNS instanceof CollectionImport){
            CollectionImport cImport = (CollectionImport)importNS;
            TypeSystem system = cImport.getTypeSystem();
            if (system != null){
              extendedType = system.getType(typeQName);
            }
          }
        }
      }     
    }
    return extendedType;
  }
  public void addEntry(int index, CollectionEntry entry) {
    markDirty();
    entries.add(index, entry);
  }
  public CollectionEntry removeEntry(int index) {
    markDirty();
    return entries.remove(index);
  }
}
