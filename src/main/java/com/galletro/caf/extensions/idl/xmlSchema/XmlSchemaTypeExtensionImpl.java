/*
 * Represents an XML Schema types extension inside a types element by composing separate helpers.
 * The extension type and required flag live in an ExtensionElementImpl, extension attributes in an
 * AttributeExtensibleImpl, and nested extension elements in an ElementExtensibleImpl, while the
 * parent element and the wrapped type system are held directly. Each interface method forwards to
 * the one helper that owns that state, so the helpers never share data. The creator in this
 * package builds an instance, and the schema serializer later reads its type system back out.
 */
package com.galletro.caf.extensions.idl.xmlSchema;

import com.galletro.caf.idl.idl10.IDLComponent;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.IDLElement;
import com.galletro.caf.idl.internal.idl10.extensions.AttributeExtensibleImpl;
import com.galletro.caf.idl.internal.idl10.extensions.ElementExtensibleImpl;
import com.galletro.caf.idl.internal.idl10.extensions.ExtensionElementImpl;
import com.galletro.caf.idl.internal.schema.SchemaConstants;
import com.galletro.caf.idl.xml.XMLAttr;
import com.galletro.caf.typesystem.TypeSystem;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * XmlSchemaTypeExtensionImpl
 */
public class XmlSchemaTypeExtensionImpl implements TypesElementExtension {

  /**
   * Stays null until setParentElement is called; getParentElement and getParent both return null
   * before then.
   */
  private IDLElement              fParent = null;
  private ExtensionElement        fExtElem = new ExtensionElementImpl();
  private AttributeExtensibleImpl fAttrExt = new AttributeExtensibleImpl();
  private ElementExtensibleImpl   fElemExt = new ElementExtensibleImpl();
  private TypeSystem fTypeSystem = null;

  /**
   * Setting the extension type at construction ties each new instance to the same schema QName
   * under which the registrar registers this class.
   */
  public XmlSchemaTypeExtensionImpl() {
    setExtensionType( SchemaConstants.Q_ELEM_SCHEMA );
  }

  public IDLElement getParentElement() {
    return fParent;
  }
  
  public void setParentElement( IDLElement idlEl ) {
    fParent = idlEl;
  }

  public QName getExtensionType() {
    return fExtElem.getExtensionType();
  }

  public Boolean isRequired() {
    return fExtElem.isRequired();
  }

  public void setExtensionType( QName qname ) {
    fExtElem.setExtensionType( qname );
  }

  public void setRequired( Boolean required ) {
    fExtElem.setRequired( required );
  }

  public XMLAttr getExtensionAttribute( QName attrType ) {
    return fAttrExt.getExtensionAttribute( attrType );
  }

  public XMLAttr[] getExtensionAttributes() {
    return fAttrExt.getExtensionAttributes();
  }

  public XMLAttr[] getExtensionAttributesForNamespace( URI namespace ) {
    return fAttrExt.getExtensionAttributesForNamespace( namespace );
  }

  public boolean hasExtensionAttributesForNamespace( URI namespace ) {
    return fAttrExt.hasExtensionAttributesForNamespace( namespace );
  }

  public void setExtensionAttribute( QName      attrType,
                                     XMLAttr    attr )    {
    fAttrExt.setExtensionAttribute( attrType, attr );
  }

  public void addExtensionElement( ExtensionElement extEl ) {
    fElemExt.addExtensionElement( extEl );
  }

  public ExtensionElement[] getExtensionElements() {
    return fElemExt.getExtensionElements();
  }

  public ExtensionElement[] getExtensionElementsOfType( QName extType ) {
    return fElemExt.getExtensionElementsOfType( extType );
  }

  public boolean hasExtensionElementsForNamespace( URI namespace ) {
    return fElemExt.hasExtensionElementsForNamespace( namespace );
  }

  public void removeExtensionElement( ExtensionElement extEl ) {
    fElemExt.removeExtensionElement( extEl );
  }

  /**
   * Returns the same stored parent as getParentElement, viewed as an IDLComponent.
   */
  public IDLComponent getParent() {
    return (IDLComponent)fParent;
  }

  /**
   * The object already is the element form, so it returns itself rather than a copy.
   */
  public TypesElementExtension toElement() {
    return this;
  }

  /**
   *  Sets the TypeSystem wrapped by this TypesExtensionElement.
   */
  public void setTypeSystem( TypeSystem typeSystem )
  {
    // Any type system, null included, is stored as given; the serializer writes output only when
    // this is non-null.
    fTypeSystem = typeSystem;
  }

  /**
   *  Returns the TypeSystem wrapped by this TypesExtensionElement.
   */
  public TypeSystem getTypeSystem()
  {
    return fTypeSystem;
  }

}
