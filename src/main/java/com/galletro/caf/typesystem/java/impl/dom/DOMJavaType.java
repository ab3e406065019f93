package com.galletro.caf.typesystem.java.impl.dom;

import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.types.PrefixGenerator;
import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.StandardTypeRepository;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.java.JavaImport;
import com.galletro.caf.typesystem.java.JavaType;
import com.galletro.caf.typesystem.java.JavaTypes;
import com.galletro.caf.typesystem.java.impl.JavaTypeImpl;
import com.galletro.caf.util.MessageFormatter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * <code>JavaType</code> that is backed by a DOM <code>Element</code>.
 */
public class DOMJavaType
  extends JavaTypeImpl
{
  /**
   * Creates a type with a new element owned by the given type system.
   *
   * @exception DOMException
   * @exception TypeSystemException
   */
  public DOMJavaType(DOMJavaTypeSystem javaTypeSystem)
    throws DOMException,
           TypeSystemException
  {
    this((Element)null,
         javaTypeSystem);
  }

  /**
   * Creates a type for the given element, or a new element if it is null.
   *
   * @exception TypeSystemException
   */
  public DOMJavaType(Element ele,
                     DOMJavaTypeSystem javaTypeSystem)
    throws TypeSystemException
  {
    // if there is no parent javaTypeSystem, then throw an exception
    if (javaTypeSystem == null)
    {
      String msg = MessageFormatter.formatMessage(null,
                                                  "JTS004",
                                                  new Object[] { "JavaType", "JavaTypes" },
                                                  new String[] { "com.galletro.caf.idl.internal.JavaTypeMessages" });
      throw new TypeSystemException(msg);
    }

    // start without any cached attributes
    attributes = new HashMap();

    // if ele is null, then construct a new element from the parent javaTypeSystem
    if (ele == null)
    {
      // use the parent to determine the its namespace URI for the javaTypeSystem
      Element parentEle = javaTypeSystem.getJavaTypesElement();

      // if the parent javaTypeSystem element is null, throw an exception
      if (parentEle == null)
      {
        String msg = MessageFormatter.formatMessage(null,
                                                    "DOM001",
                                                    new Object[] { "javaTypes" },
                                                    new String[] { "com.galletro.caf.idl.internal.JavaTypeMessages" });
        throw new TypeSystemException(msg);
      }

      String prefix = javaTypeSystem.getPrefix("http://www.galletro.com/adapters/javatypesystem");
      // create a new element
      ele = parentEle.getOwnerDocument().createElementNS("http://www.galletro.com/adapters/javatypesystem",
                                                         ((prefix!=null) ? prefix + ":" : "") + "javaType");
    }

    // now set the type element
    setTypeElement(ele);

    // make sure the parent is set
    setParent(javaTypeSystem);

    // default the targetNamespace to that of the javaTypeSystem
    setTargetNamespace(javaTypeSystem.getTargetNamespace());
  } // end of DOMJavaType()

  /**
   * Sets the value of the 'name' attribute.
   */
  public void setNameAttr(Attr name)
  {
    if (name != null)
    {
      // set the name on this element in the super class
      super.setName(name.getValue());

      markDirty();
      setAttribute("name", name);
    }
  } // end of setNameAttr()

  /**
   * Sets the value of the 'id' attribute.
   */
  public void setIdAttr(Attr id)
  {
    if (id != null)
    {
      // set the 'id' attribute on this element in the super class
      super.setId(id.getValue());

      markDirty();
      setAttribute("id", id);
    }
  } // end of setIdAttr()

  /**
   * Sets the value of the 'type' attribute.
   */
  public void setTypeAttr( Attr type )
  {
    if( type != null ) 
    {
      // set the 'type' attribute on this element in the super class
      super.setType( type.getValue() );
      
      markDirty();
      setAttribute( "type", type );
    }
  }

  /**
   * Sets the value of the 'className' attribute.
   */
  public void setClassNameAttr(Attr className)
  {
    if (className != null)
    {
      // set the 'className' attribute on this element in the super class
      super.setClassName(className.getValue());

      markDirty();
      setAttribute("className", className);
    }
  } // end of setClassNameAttr()
  
  /**
   * Sets the value of the 'extend' attribute.
   */
  public void setExtendedNameAttr(Attr extend) throws TypeSystemException{
    if (extend != null) {
      QName extendQName = getReferencedQName(extend.getValue());
      if (extendQName != null){
        super.setExtendedName(extendQName);
        // set the extended type so that base members can be retrieved...
        JavaType extendedType = resolveType(extendQName);
        setExtendedType(extendedType);
      }
      markDirty();
      setAttribute("extend", extend);
    }
  } // end of setExtendedNameAttr()
  
  /**
   * Sets the value of the 'isPrimitive' attribute.
   */
  public void setPrimitiveAttr(Attr isPrimitive) {
    if (isPrimitive != null) {
      // set the attribute on this element in the super class
      super.setPrimitive(Boolean.valueOf(isPrimitive.getValue()));

      markDirty();
      setAttribute("isPrimitive", isPrimitive);
    }
  } // end of setPrimitiveAttr()
  
  /**
   * Sets the value of the 'default' attribute.
   */
  public void setDefaultValueAttr(Attr defaultValue) {
    if (defaultValue != null) {
      // set the attribute on this element in the super class
      super.setDefaultValue(defaultValue.getValue());

      markDirty();
      setAttribute("default", defaultValue);
    }
  } // end of setDefaultValueAttr()
  
  /**
   * Sets the value of the 'instanceOf' attribute.
   */
  public void setInstanceOfAttr(Attr instanceOf) throws TypeSystemException{
    if (instanceOf != null) {
      QName instanceOfQName = getReferencedQName(instanceOf.getValue());
      if (instanceOfQName != null) {
        super.setInstanceOfQName(instanceOfQName);
        // set the JavaType interface reference...
        JavaType instanceOfType = resolveType(instanceOfQName);
        setInstanceOfType(instanceOfType);
      }
      markDirty();
      setAttribute("instanceOf", instanceOf);
    }
  } // end of setInstanceOfAttr()
  
  /**
   * Sets the value of the 'nillable' attribute.
   */
  public void setNillableAttr(Attr isnillable) {
    if (isnillable != null) {
      super.setNillable(Boolean.valueOf(isnillable.getValue()));
      markDirty();
      setAttribute("nillable", isnillable);
    }
  } // end of setNillableAttr()
  
  /**
   * Sets the value of the 'abstract' attribute.
   */
  public void setAbstractAttr(Attr isabstract) {
    if (isabstract != null) {
      super.setAbstract(Boolean.valueOf(isabstract.getValue()));
      markDirty();
      setAttribute("abstract", isabstract);
    }
  } // end of setAbstractAttr()

  /**
   * Gets the value of the attribute.
   */
  public Attr getAttribute(String attrName) {
    return (Attr)attributes.get(attrName);
  } // end of getAttribute()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   * @see com.galletro.caf.typesystem.BaseTypeObjectImpl#setName(java.lang.String)
   */
  public void setName(String name) {
    super.setName(name);
    markDirty();
    updateAttrValue("name", name);
  } // end of setName()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   * @see com.galletro.caf.typesystem.BaseTypeObjectImpl#setId(java.lang.String)
   */
  public void setId(String id) {
    super.setId(id);
    markDirty();
    updateAttrValue("id", id);
  } // end of setId()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   * @see com.galletro.caf.typesystem.java.impl.JavaTypeImpl#setType(java.lang.String)
   */
  public void setType( String type )
  {
    super.setType( type );
    markDirty();
    updateAttrValue( "type", type );
  }
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   */
  public void setPrimitive(Boolean isprimitive) {
    super.setPrimitive(isprimitive);
    markDirty();
    String stringRep = null;
    if(isprimitive != null) {
      stringRep = isprimitive.toString();
    }
    updateAttrValue("isPrimitive", stringRep);
  } // end of setPrimitive()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   */
  public void setDefaultValue(String defaultValue) {
    super.setDefaultValue(defaultValue);
    updateAttrValue("default", defaultValue);
  } // end of setDefaultValue()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   */
  public void setInstanceOfQName(QName instanceOf) throws TypeSystemException{
    super.setInstanceOfQName(instanceOf);
    markDirty();
    JavaType instanceOfType = resolveType(instanceOf);
    setInstanceOfType(instanceOfType);
    updateAttrValue("instanceOf", getPrefixedValue(instanceOf));
  } // end of setInstanceOfQName()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   */
  public void setNillable(Boolean isnillable) {
    super.setNillable(isnillable);
    markDirty();
    String stringRep = null;
    if(isnillable != null) {
      stringRep = isnillable.toString();
    }
    updateAttrValue("nillable", stringRep);
  } // end of setNillable()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   */
  public void setAbstract(Boolean isabstract) {
    super.setAbstract(isabstract);
    markDirty();
    String stringRep = null;
    if(isabstract != null) {
      stringRep = isabstract.toString();
    }
    updateAttrValue("abstract", stringRep);
  } // end of setAbstract()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   */
  public void setExtendedName(QName extend) throws TypeSystemException {
    super.setExtendedName(extend);
    markDirty();
    // set the JavaType interface reference...
    JavaType extendedType = resolveType(extend);
    setExtendedType(extendedType);
    updateAttrValue("extend", getPrefixedValue(extend));  
  } // end of setExtendedName()
  
  /**
   * Overriding base type methods in order to keep attribute values synchronized.
   * @see com.galletro.caf.typesystem.java.impl.JavaTypeImpl#setClassName(java.lang.String)
   */
  public void setClassName(String className) {
    super.setClassName(className);
    markDirty();
    updateAttrValue("className", className);
  } // end of setClassName()

  /**
   * Sets the <code>Element</code> that represents the type definition
   * entry in the XML type system.
   */
  public void setTypeElement(Element typeEle)
  {
    this.typeEle = typeEle;
  } // end of setTypeElement()

  /**
   * Gets the <code>Element</code> that represents the type definition
   * entry in the XML type system.
   *
   * @return <code>Element</code>
   */
  public Element getTypeElement()
  {
    return typeEle;
  } // end of getTypeElement()

  /**
   * Updates the attribute value in the typeElement.
   */
  private void updateAttrValue(String attrName, String value) {
    if(attrName != null) {
      Attr attr = (Attr)attributes.get(attrName);
      if(value != null) {
        if(attr == null) {
          getTypeElement().setAttribute(attrName, value);
          // need to get the attr and cache it for updates
          attr = getTypeElement().getAttributeNode(attrName);
          attributes.put(attrName, attr);
        }
        else {
          attr.setValue(value);
        }
      }
      else {
        // remove the attr
        getTypeElement().removeAttribute(attrName);
        attributes.remove(attrName);
      }
    }
  } // end of updateAttrValue()
  
  /**
   * Adds the given attribute.
   */
  private void setAttribute(String name, Attr attr) {
    attributes.put(name, attr);
    if(getTypeElement() != null) {
      // only add the attr if its not owned by the java type element
      if(!getTypeElement().equals(attr.getParentNode())) {
        getTypeElement().setAttributeNode(attr);
      }
    }
  } // end of setAttribute()
  
  /**
   * Uses the parents (or passed in QName's namespace) namespace delcarations to determine
   * the prefix to use for the given QName.
   */
  private String getPrefixedValue(QName qName) {
    String value = null;
    if(qName != null) {
      StringBuffer val = new StringBuffer();
      String namespaceURI = qName.getNamespaceURI();
      String prefix = qName.getPrefix();
      if(namespaceURI != null) {
        // first see if qname already contains a prefix value
        if(prefix == null || prefix.equals("")) {
          // determine if the parent has declared the URI
          prefix = getPrefix(namespaceURI);
        }
        // in the case where the parent is not set, we will generate the prefix
        // then need to bubble the namespace declaration back up the tree to be serialized out
        if(prefix == null) {
          // check to make see if there are any parents that have declared the prefix for another uri...
          Set usedPrefixes = getUsedPrefixes();
          do {
            // then generate another prefix
            prefix = PrefixGenerator.generatePrefix(namespaceURI, usedPrefixes);
          } while(getNamespaceForPrefix(prefix) != null);
          // bubble the namespace back up to the parent
          addPrefixToParent(prefix, namespaceURI);
        }
      }
      if(prefix != null) {
        val.append(prefix).append(":");
      }
      val.append(qName.getLocalPart());
      value = val.toString();
    }
    return value;
  } // end of getPrefixedValue() 
  
  /*
   * Returns the prefixes that are in use; currently always an empty set,
   * so prefix collisions are only checked through getNamespaceForPrefix().
   */
  private Set getUsedPrefixes() {
    return new HashSet();
  } // end of getUsedPrefixes()
  
  /**
   * Bubbles the prefix to the parent type system object. The ancestor type that must have the prefix
   * declared is the type that does not have a parent.
   */
  private void addPrefixToParent(String prefix, String namespaceURI) {
    // find the highest ancestor, or the TypeSystem object (whichever has no parent)
    BaseTypeObject baseObj = this;
    while(baseObj.getParent() != null) {
      baseObj = baseObj.getParent();
    }
    // call generic add namespace
    baseObj.addNamespace(prefix, namespaceURI);
  } // end of addPrefixToParent()

  /*
   * Returns the <code>JavaType</code> for the given <code>QName</code>.
   */
  private JavaType resolveType(QName extendQName) throws TypeSystemException{
    // use parent as namespace context for resolving references
    Object parent = getParent();
    JavaType extendedType = null;
    if(extendQName != null && parent != null && parent instanceof JavaTypes) {
      JavaTypes parentTypeSystem = (JavaTypes)parent;
      // first check to see if the type is in the parents default ns
      String namespaceURI = extendQName.getNamespaceURI();
      if(namespaceURI != null) {
        if(namespaceURI.equals(parentTypeSystem.getTargetNamespace())) {
          extendedType = parentTypeSystem.getJavaType(extendQName);
        }
        if(extendedType == null) {
          // check the parents imports
          JavaImport importNS = parentTypeSystem.getJavaImport(namespaceURI);
          if(importNS != null) {
            JavaTypes javaTypes = importNS.getJavaTypes();
            if(javaTypes != null) {
              extendedType = javaTypes.getJavaType(extendQName);
            }
          }
        }
        if(extendedType == null) {
          // now check the standard type repository if StandardType
          TypeSystem stdTypeSystem = StandardTypeRepository.getInstance().getTypeSystem(namespaceURI);
          if(stdTypeSystem != null){
            TypeDefinition typeDef = stdTypeSystem.getType(extendQName);
            if(typeDef != null) {
              Object typeFromSystem = typeDef.getContent();
              if(typeFromSystem instanceof JavaTypeImpl) {
                extendedType = (JavaTypeImpl)typeFromSystem; 
              }
            }
          }
        }
      }
    }
    return extendedType;
  } // end of resolveType(QName)
  
  /**
   * Marks the type system context as dirty.
   */
  private void markDirty() {
    if(getTypeSystemContext() != null) {
      getTypeSystemContext().setDirty(true);
    }
  } // end of markDirty()
  
  /**
   * Resolves a "prefix:localPart" value to a <code>QName</code>; returns null
   * if the value is not in that form.
   */
  private QName getReferencedQName(String attrValue){
    QName qname = null;
    if (attrValue != null && !attrValue.equals("")){
      String[] qNameArray = attrValue.split(":");
      if (qNameArray.length == 2){
        String ns = this.getNamespaceForPrefix(qNameArray[0]);
        qname = new QName(ns, qNameArray[1]);
      }
    }
    return qname;
  }
  
  /**
   * Cached attributes of the type element, keyed by attribute name.
   */
  private Map attributes;
  private Element typeEle;
} // end of class DOMJavaType
