package com.galletro.caf.typesystem.java.impl.dom;

import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.java.JavaImport;
import com.galletro.caf.typesystem.java.JavaType;
import com.galletro.caf.typesystem.java.impl.JavaTypeSystem;
import com.galletro.caf.typesystem.util.DocumentUtil;
import com.galletro.caf.util.MessageFormatter;

import java.io.PrintWriter;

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

/**
 * <code>JavaTypeSystem</code> that is backed by a DOM. The add and remove
 * operations act on the in-memory DOM. If the user desires persistence, then
 * that user must take responsibility for saving the real underlying source.
 */
public class DOMJavaTypeSystem
  extends JavaTypeSystem
{
  /**
   * Default constructor.
   *
   * @exception DOMException
   * @exception TypeSystemException
   */
  public DOMJavaTypeSystem()
    throws DOMException,
           TypeSystemException
  {
    this(DocumentUtil.getEmptyDocument().createElementNS("http://www.galletro.com/adapters/javatypesystem", "javaTypes"));
  } // end of DOMJavaTypeSystem()

  /**
   * Creates a type system backed by the given <code>javaTypes</code> element.
   *
   * @exception TypeSystemException
   */
  public DOMJavaTypeSystem(Element ele)
    throws TypeSystemException
  {
    if (ele == null)
    {
      String msg = MessageFormatter.formatMessage(null,
                                                  "DOM001",
                                                  new Object[] { "javaTypes" },
                                                  new String[] { "com.galletro.caf.idl.internal.JavaTypeMessages" });
      throw new TypeSystemException(msg);
    }

    // set the root that represents the entire Java type system
    setJavaTypesElement(ele);

  } // end of DOMJavaTypeSystem()

  /**
   * Internal method for setting the DOM <code>Element</code> that represents
   * the root level Java types.  For internal use only.
   *
   * @param typesElement The <code>Element</code> that represents the root
   * level Java types.
   */
  public void setJavaTypesElement(Element typesElement)
  {
    this.javaTypesElement = typesElement;
  } // end of setJavaTypesElement()


  /**
   * Gets the DOM <code>Element</code> that represents the root
   * level Java types.
   *
   * @return <code>Element</code> that represents the root
   * level Java types.
   */
  public Element getJavaTypesElement()
  {
    return this.javaTypesElement;
  } // end of getJavaTypesElement()

  /**
   * Adds the element as the last child of the root <code>javaTypes</code> element,
   * adopting it into that element's document first if needed. Nothing is done if
   * the element is already a child.
   *
   * @param jTypeEle <code>javaType</code> element to add as the child of the root <code>javaTypes</code> element.
   */
  public void addChildElement(Element jTypeEle)
  {
    if (this.javaTypesElement != null &&
        jTypeEle != null &&
        !this.javaTypesElement.equals(jTypeEle.getParentNode()))
    {
      // make sure the element's document is the same as that of the
      // javaTypes element's document if they're not the same
      if (jTypeEle.getOwnerDocument() != this.javaTypesElement.getOwnerDocument())
      {
        this.javaTypesElement.getOwnerDocument().adoptNode(jTypeEle);
      }
      // add the type element as a child
      this.javaTypesElement.appendChild(jTypeEle);
    }
  } // end of addChildElement()

  /**
   * Sets the target namespace for this object.
   */
  public void setTargetNamespace(String ns)
  {
    // set the targetNamespace on the super object
    super.setTargetNamespace(ns);
    
    // back that change up to the underlying DOM object
    if (getJavaTypesElement() != null)
    {
      getJavaTypesElement().setAttribute("targetNamespace", ns);
    }
  } // end of setTargetNamespace()

  /**
   * Adds the typesystem import to this <code>javaTypes</code> object.
   * Imports that are not <code>DOMJavaImport</code> instances are ignored.
   *
   * @param jImport The typesystem import to add to the <code>javaTypes</code> object.
   */
  public void addJavaImport(JavaImport jImport)
  {
    if (jImport != null &&
        jImport instanceof DOMJavaImport)
    {
      super.addJavaImport(jImport);
      // add the type element as a child
      addChildElement(((DOMJavaImport)jImport).getImportElement());
    }
  } // end of addJavaImport()

  /**
   * Adds the type definition to this <code>javaTypes</code> object.
   * Types that are not <code>DOMJavaType</code> instances are ignored.
   *
   * @param type The type definition to add to the <code>javaTypes</code> object.
   */
  public void addJavaType(JavaType type)
  {
    if (type != null &&
        type instanceof DOMJavaType)
    {
      super.addJavaType(type);
      // add the type element as a child
      addChildElement(((DOMJavaType)type).getTypeElement());
    }
  } // end of addJavaType()

  public void serialize( PrintWriter pw )
     throws TypeSystemException
   {
     TransformerFactory trFac = TransformerFactory.newInstance();
     // try and set the indent level
     try {
       trFac.setAttribute("indent-number", "4");
     }
     catch(IllegalArgumentException e) { /* squelch */ }
     
     Source source = new DOMSource(javaTypesElement);
     Result result = new StreamResult(pw);
     Transformer tr;
     try {
       tr = trFac.newTransformer();
       tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
       tr.setOutputProperty(OutputKeys.INDENT,"yes");
       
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
   * @see com.galletro.caf.typesystem.java.impl.JavaTypeSystem#addJavaImport(java.lang.String)
   */
  public JavaImport addJavaImport(String namespace) throws TypeSystemException {
    JavaImport jImport = new DOMJavaImport(this);
    jImport.setTargetNamespace(namespace);
    addJavaImport(jImport);
    return jImport;
  }

  /**
   * @see com.galletro.caf.typesystem.java.impl.JavaTypeSystem#addJavaType(java.lang.String)
   */
  public JavaType addJavaType(String name) throws TypeSystemException {
    JavaType jType = new DOMJavaType(this);
    jType.setName(name);
    // the Java type defaults to the targetNamespace declared on the javaTypes element
    jType.setTargetNamespace(this.getTargetNamespace());
    addJavaType(jType);
    return jType;
  }

  public String getPrefix(String ns) {
    String prefix = super.getPrefix(ns);
    if (prefix == null && getTypeSystemContext() != null)
    {
      prefix = getTypeSystemContext().getNamespaceToPrefixMap().get(ns);
    }
    
    // check for java types standard namespace and default prefix
    if(prefix == null &&
       ns.equals("http://www.galletro.com/adapters/idl1.0/javatype"))
    {
      prefix = "jts";
      addNSDeclaration(prefix, ns);
    }
    return prefix;
  }
  
  public String getNamespaceForPrefix(String prefix) {
    String namespace = super.getNamespaceForPrefix(prefix);
    if (namespace == null && getTypeSystemContext() != null)
    {
      namespace = getTypeSystemContext().getPrefixToNamespaceMap().get(prefix);
    }
    return namespace;
  }
  
  private void addNSDeclaration(String prefix, String ns) {
    String qualName = "xmlns:" + prefix;
    javaTypesElement.setAttributeNS("http://www.w3.org/2000/xmlns/",
                                    qualName,
                                    ns);
  }
  
  public JavaImport removeJavaImport(String namespace) {
    JavaImport javaImport = super.removeJavaImport(namespace);
    if(javaImport instanceof DOMJavaImport) {
      removeChildElement(((DOMJavaImport)javaImport).getImportElement());
    }
    return javaImport;
  } // end of removeJavaImport
  
  public JavaType removeJavaType(String name) {
    JavaType javaType = super.removeJavaType(name);
    if(javaType instanceof DOMJavaType) {
      removeChildElement(((DOMJavaType)javaType).getTypeElement());
    }
    return javaType;
  } // end of removeJavaType()
  
  /**
   * Removes the child element from the javaTypes element.
   */
  private void removeChildElement(Element jTypeEle) {
    // check to make sure the nodes match so we don't inadverdently
    // try and remove a child node that is not actually a member of the DOM.
    if(this.javaTypesElement != null &&
       jTypeEle != null &&
       javaTypesElement.equals(jTypeEle.getParentNode())) {
      this.javaTypesElement.removeChild(jTypeEle);
    }
  } // end of removeChildElement()
  
  /* (non-Javadoc)
   * @see com.galletro.caf.typesystem.BaseTypeObjectImpl#addNamespace(java.lang.String, java.lang.String)
   */
  public void addNamespace(String prefix, String namespace) {
    super.addNamespace(prefix, namespace);
    Element ele = getJavaTypesElement();
    if(ele != null) {
      // add the qname xmlns attribute
      ele.setAttribute("xmlns:" + prefix, namespace);
    }
  } // end of addNamespace()
  
  /* (non-Javadoc)
   * @see com.galletro.caf.typesystem.BaseTypeObjectImpl#removeNamespace(java.lang.String)
   */
  public String removeNamespace(String prefix) {
    String namespace = super.removeNamespace(prefix);
    Element ele = getJavaTypesElement();
    if(ele != null) {
      // remove the qname xmlns attribute
      ele.removeAttribute("xmlns:" + prefix);
    }
    return namespace;
  } // end of removeNamespace()
  
  /**
   * Instance data:
   */
  private Element javaTypesElement;
} // end of class DOMJavaTypeSystem
