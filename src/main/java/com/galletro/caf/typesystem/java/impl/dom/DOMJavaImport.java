package com.galletro.caf.typesystem.java.impl.dom;

import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.java.impl.JavaImportImpl;
import com.galletro.caf.util.MessageFormatter;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * <code>JavaImport</code> that is backed by a DOM <code>Element</code>.
 */
public class DOMJavaImport
  extends JavaImportImpl
{
  /**
   * Creates an import with a new element owned by the given type system.
   *
   * @exception DOMException
   */
  public DOMJavaImport(DOMJavaTypeSystem javaTypeSystem)
    throws DOMException,
           TypeSystemException
  {
    this((Element)null,
         javaTypeSystem);
  } // end of DOMJavaImport()

  /**
   * Creates an import for the given element, or a new element if it is null.
   *
   * @exception TypeSystemException
   */
  public DOMJavaImport(Element importElement,
                       DOMJavaTypeSystem javaTypeSystem)
    throws TypeSystemException
  {
    if (javaTypeSystem == null)
    {
      String msg = MessageFormatter.formatMessage(null,
                                                  "JTS004",
                                                  new Object[] { "JavaImport", "JavaTypes" },
                                                  new String[] { "com.galletro.caf.idl.internal.JavaTypeMessages" });
      throw new TypeSystemException(msg);
    }

    if (importElement == null)
    {
      // if importElement is null, then the JavaTypeSystem must be the parent
      Element parentEle = javaTypeSystem.getJavaTypesElement();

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
      importElement = parentEle.getOwnerDocument().createElementNS("http://www.galletro.com/adapters/javatypesystem",
                                                                   ((prefix!=null) ? prefix + ":" : "") + "import");
    }

    setImportElement(importElement);
    setParent(javaTypeSystem);
  } // end of DOMJavaImport()

  /**
   * Sets the location of the Java Types import
   */
  public void setLocation(String location)
  {
    super.setLocation(location);
    markDirty();
    importEle.setAttribute("location", location);
  } // end of setLocation()

  /**
   * Sets the target namespace of the Java Types import
   */
  public void setTargetNamespace(String namespace)
  {
    super.setTargetNamespace(namespace);
    markDirty();
    importEle.setAttribute("namespace", namespace.toString());
  } // end of setTargetNamespace()

  /**
   * Gets the DOM node that is used to represent the Java
   * Types import element.
   *
   * @return <code>Element</code>
   */
  public Element getImportElement() {
    return importEle;
  } // end of getImportElement()

  /**
   * Sets the DOM node that is used to represent the Java
   * Types import element.
   *
   */
  public void setImportElement(Element ele) {
    if(ele != null) {
      markDirty();
      super.setLocation(ele.getAttribute("location"));
      super.setTargetNamespace(ele.getAttribute("namespace"));
      importEle = ele;
    }
  } // end of setImportElement()

  /**
   * Removes the location of the Java Types import
   */
  public void removeLocation()
  {
    setLocation(null);
    markDirty();
    if (getImportElement() != null)
    {
      getImportElement().removeAttribute("location");
    }
  } // end of removeLocation()

  /**
   * Removes the target namespace of the Java Types import
   */
  public void removeTargetNamespace()
  {
    super.setTargetNamespace(null);
    markDirty();
    if (getImportElement() != null)
    {
      getImportElement().removeAttribute("namespace");
    }
  } // end of removeTargetNamespace()
  
  protected void resolveImport()
    throws TypeSystemException
  {
    if(isDirty())
    {
      DOMJavaTypeSystemBuilder.resolveImport(this);
      setDirty(false);
    }
  } // end of resolveImport()
                                              
  /**
   * Marks this import and its type system context as dirty.
   */
  private void markDirty()
  {
    setDirty(true);
    if(getTypeSystemContext() != null)  
    {
      getTypeSystemContext().setDirty(true);
    }
  } // end of markDirty()
                                              

  /**
   * @param dirty The dirty to set.
   */
  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  /**
   * @return Returns the dirty.
   */
  public boolean isDirty()
  {
    return dirty;
  }

  /**
   * Instance data:
   */
  private Element importEle;
  private boolean dirty;
} // end of class DOMJavaImport
