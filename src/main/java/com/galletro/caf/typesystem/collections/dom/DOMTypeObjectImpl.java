package com.galletro.caf.typesystem.collections.dom;

import com.galletro.caf.idl.types.PrefixGenerator;
import com.galletro.caf.typesystem.BaseTypeObject;
import com.galletro.caf.typesystem.BaseTypeObjectImpl;
import com.galletro.caf.typesystem.TypeSystemException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMTypeObjectImpl
    extends BaseTypeObjectImpl {
  protected Map<String, Attr> attributes = new HashMap<String, Attr>();
  private Element element;
  private boolean dirty;

  /**
   * Sets the attribute and adds the attributeNode to the node representing the object.
   */
  public void setAttribute(String name, Attr attr)
      throws TypeSystemException {
    attributes.put(name, attr);
    if ( (getElement() != null) && (!getElement().equals(attr.getParentNode()))) {
      getElement().setAttributeNode(attr);
    }
  }

  /**
   * Sets the attribute and adds the attributeNode to the node representing the object.
   * The attribute name is determined by the value returned from attr.getName()
   */
  public void setAttribute(Attr attr)
      throws TypeSystemException {
    if (attr != null) {
      setAttribute(attr.getName(), attr);
    }
  }

  public Attr getAttribute(String attrName) {
    return attributes.get(attrName);
  }

  protected void setElement(Element element) {
    this.element = element;
  }

  protected Element getElement() {
    return element;
  }

  /**
   * Updates the value of an attribute or remove the attribute from the element
   * if the value is null.
   */
  protected void updateAttrValue(String attrName, String value) {
    if (attrName != null) {
      Attr attr = attributes.get(attrName);
      if (value != null) {
        if (attr == null) {
          getElement().setAttribute(attrName, value);
          attr = getElement().getAttributeNode(attrName);
          attributes.put(attrName, attr);
        }
        else {
          attr.setValue(value);
        }
      }
      else {
        // remove the attributes
        getElement().removeAttribute(attrName);
        attributes.remove(attrName);
      }
    }
  }

  /**
   * Returns the QName as a prefixed value, declaring a new prefix if needed.
   *
   * @param qName
   * @return String
   */
  protected String getPrefixedValue(QName qName) {
    String value = null;
    if (qName != null) {
      StringBuffer val = new StringBuffer();
      String namespaceURI = qName.getNamespaceURI();
      String prefix = qName.getPrefix();
      if (namespaceURI != null) {
        // Check if prefix is being used or needs to be added
        if (prefix == null || prefix.equals("")) {
          prefix = getPrefix(namespaceURI);
        }

        if (prefix == null) {
          // namespace has no prefix, generate one and add it
          Set usedPrefixes = getUsedPrefixes();
          do {
            prefix = PrefixGenerator.generatePrefix(namespaceURI, usedPrefixes);
          }
          while (getNamespaceForPrefix(prefix) != null);
          addPrefixToParent(prefix, namespaceURI);
        }
      }
      if (prefix != null) {
        val.append(prefix).append(":");
      }
      val.append(qName.getLocalPart());
      value = val.toString();
    }
    return value;
  }

  /**
   * Used prefixes are not tracked; always returns an empty set.
   */
  private Set getUsedPrefixes() {
    return new HashSet();
  }

  /**
   * Declares the prefix on the topmost object in the parent chain.
   */
  private void addPrefixToParent(String prefix, String namespaceURI) {
    BaseTypeObject baseObj = this;

    while (baseObj.getParent() != null) {
      baseObj = baseObj.getParent();
    }
    baseObj.addNamespace(prefix, namespaceURI);
  }

  public void addNamespace(String prefix, String namespace) {
    super.addNamespace(prefix, namespace);
    Element ele = getElement();
    if (ele != null) {
      ele.setAttribute("xmlns:" + prefix, namespace);
    }
  }

  /**
   * Removes a prefix from the namespace map
   */
  public String removeNamespace(String prefix) {
    String namespace = super.removeNamespace(prefix);
    Element ele = getElement();
    if (ele != null) {
      ele.removeAttribute("xmlns:" + prefix);
    }
    return namespace;
  }

  protected void removeChildElement(Element childEle) {
    if ( (getElement() != null) && childEle != null && getElement().equals(childEle.getParentNode())) {
      getElement().removeChild(childEle);
    }
  }

  /**
   * Sets the parent of the DOM object and adds it's associated element to the parents
   * as a child. Parents that are not DOM objects are ignored.
   * @param typeObject TypeObject
   */
  public void setParent(BaseTypeObject typeObject) {
    if (typeObject instanceof DOMTypeObjectImpl) {
      super.setParent(typeObject);
      DOMTypeObjectImpl parentDOMObject = (DOMTypeObjectImpl)(typeObject);
      Element parentElement = parentDOMObject.getElement();
      if (getElement() != null) {
        Node parentNode = getElement().getParentNode();
        if (parentNode == null || !parentNode.equals(parentElement)) {
          parentElement.appendChild(getElement());
        }
      }
    }
  }

  /**
   * Given the value of an attribute, this function returns a QName representing the
   * value.
   * @param attrValue
   * @return QName
   */
  protected QName getReferencedQName(String attrValue) {
    QName qname = null;
    if (attrValue != null && !attrValue.equals("")) {
      String[] qNameArray = attrValue.split(":");
      if (qNameArray.length == 2) {
        String ns = getNamespaceForPrefix(qNameArray[0]);
        qname = new QName(ns, qNameArray[1]);
      }
    }
    return qname;
  }

  protected void markDirty(){
    setDirty(true);
    if (getTypeSystemContext() != null){
      getTypeSystemContext().setDirty(true);
    }
  }

  protected void setDirty(boolean dirty){
    this.dirty = dirty;
  }
  protected boolean isDirty(){
    return dirty;
  }

}
