package com.galletro.caf.typesystem.collections.dom;

import com.galletro.caf.typesystem.Import;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.collections.CollectionImport;
import com.galletro.caf.typesystem.collections.CollectionType;
import com.galletro.caf.typesystem.collections.Collections;
import com.galletro.caf.typesystem.collections.CollectionsTypeConstants;
import com.galletro.caf.typesystem.util.DocumentUtil;
import com.galletro.caf.util.MessageFormatter;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class DOMCollections
extends DOMTypeObjectImpl
implements Collections {
  private Map<String, CollectionType> collectionTypes;
  private Map<String, Import> collectionImports;

    public DOMCollections() throws DOMException, TypeSystemException {
      this(DocumentUtil.getEmptyDocument().createElementNS("http://www.galletro.com/adapters/idl1.0/collections", "collections"));
    }
    public DOMCollections(Element ele) throws TypeSystemException{
      if (ele == null){
          String msg = MessageFormatter.formatMessage(null, "CTS003", new Object[] {"collections"}, CollectionsTypeConstants.CTS_MESSAGEBUNDLE);
          throw new TypeSystemException(msg);
        
      }
        setElement(ele);
        collectionTypes = new HashMap<String, CollectionType>();
        collectionImports = new HashMap<String, Import>();
    }
   
  public void setCollectionsElement(Element ele){
    setElement(ele);
  }
  public Element getCollectionsElement(){
    return getElement();
  }
  
  /**
   *  Convenience method which adds a collection type to the collection
   * 
   * @param name - String representing the name of the CollectionType
   */
  public CollectionType addCollectionType(String name) throws TypeSystemException{
    CollectionType type = new  DOMCollectionType(this);
    type.setName(name);
    collectionTypes.put(name, type);
    markDirty();
    return type;
  }
  
  /**
   *  Adds a collection type to the collection
   * 
   * @param type - CollectionType to add
   * @return - CollectionType, null if no type was added
   */
  public CollectionType addCollectionType(CollectionType type){
    if (type != null){
      markDirty();
      return collectionTypes.put(type.getName(), type);
    }
    return null;
  }

  /**
   *  Convenience method which adds an Import to the collection
   * 
   * @param namespace - String representing the namespace of the import
   */
  public Import addImport(String namespace) throws TypeSystemException{
    CollectionImport cImport = new  DOMCollectionImport(this);
    cImport.setTargetNamespace(namespace);
    collectionImports.put(namespace, cImport);   
    markDirty();
    return cImport;
  }
  
  /**
   *  Adds an import to the collection
   * 
   * @param cImport - CollectionImport to add 
   * @return - Import, null if no import was added for the specified namespace
   */
  public Import addImport(CollectionImport cImport){
    if (cImport != null){
      markDirty();
      return collectionImports.put(cImport.getTargetNamespace(), cImport);
    }
    return null;
  }
  
  /**
   * Retrieves the CollectionType object with the specified name.
   * 
   * @param name 
   * @return CollectionType
   */
  public CollectionType getCollectionType(String name){
    return collectionTypes.get(name);
  }

  /**
   * Retrieves a Map of all the CollectionType objects in the collection
   * 
   * @return Map - map of CollectionType objects
   */
  public Map<String, CollectionType> getCollectionTypes(){
    return collectionTypes;
  }

  
  /**
   * Retrieves the Import object for a given namespace
   * 
   * @param namespace 
   * @return CollectionImport
   */
  public Import getImport(String namespace){
    return collectionImports.get(namespace);
  }
  
  /**
   * Retrieves a Map of all the Import objects in the collection
   * 
   * @return Map - map of Import objects
   */
  public Map<String, Import> getImports(){
    return collectionImports;
  }
  
  /**
   * Removes a CollectionType from the collection.
   * @param name - String name of the CollectionType to remove
   * 
   * @return CollectionType - removed CollectionType
   */
  public CollectionType removeCollectionType (String name) {
    CollectionType type = collectionTypes.remove(name);
    markDirty();
    if (type instanceof DOMCollectionType){
      removeChildElement (((DOMCollectionType)type).getCollectionTypeElement());
    }
    return type;
  }

  public void setTargetNamespace(String ns){
    super.setTargetNamespace(ns);
    if (getCollectionsElement() != null){
      getCollectionsElement().setAttribute("targetNamespace", ns);
    }
  }
  
  /**
   * Removes an Import from the collection.
   * @param namespace - String namespace of the Import to remove
   * 
   * @return CollectionImport - removed CollectionImport
   */
  public Import removeImport (String namespace) {
    Import cImport = collectionImports.remove(namespace);
    markDirty();
    
    if (cImport instanceof DOMCollectionImport){
      removeChildElement (((DOMCollectionImport)cImport).getCollectionImportElement());
    }
    return cImport;
  }


@Override
public void serialize(PrintWriter pw) throws TypeSystemException {
  TransformerFactory trFac = TransformerFactory.newInstance();
  try {
    trFac.setAttribute("indent-number", "4");
  }
  catch (IllegalArgumentException iae){
//  attribute not supported by this transformer factory
  }
  Source source = new DOMSource(getElement());
  Result result = new StreamResult(pw);
  Transformer tr;
  try {
    tr = trFac.newTransformer();
    tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    tr.setOutputProperty(OutputKeys.INDENT, "yes");
    tr.transform(source, result);
  }
  catch (TransformerConfigurationException e) {
    throw new TypeSystemException(e);
  }
  catch (TransformerException e) {
    throw new TypeSystemException(e);
  }
  
}

/**
 * Checks to see if a namespace is declared inside 
 * the prefixToNamespace Map in the context
 */
public String getNamespaceForPrefix(String prefix) {
  String namespace = super.getNamespaceForPrefix(prefix);
  if (namespace == null && getTypeSystemContext() != null){
  namespace = getTypeSystemContext().getPrefixToNamespaceMap().get(prefix);
  }
  return namespace;
}

/**
 * Checks to see if the namespace is declared inside the
 * namespaceToPrefix Map in the context 
 */
public String getPrefix(String ns) {
  String prefix = super.getPrefix(ns);
  if (prefix == null && getTypeSystemContext() != null){
    prefix = getTypeSystemContext().getNamespaceToPrefixMap().get(ns);
    
  }
  return prefix;
}
}
