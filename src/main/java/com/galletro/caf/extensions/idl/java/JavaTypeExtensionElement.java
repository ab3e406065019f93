package com.galletro.caf.extensions.idl.java;

import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.IDLElement;
import com.galletro.caf.idl.internal.idl10.extensions.ExtensionElementImpl;
import com.galletro.caf.idl.xml.XMLAttr;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.java.JavaTypeSystemConstants;
import com.galletro.caf.typesystem.java.impl.JavaTypeSystem;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * An instance of this class is used to represent a
 * Java types extension element in a CAF IDL
 *
 *
 */
public class JavaTypeExtensionElement extends ExtensionElementImpl
                                      implements TypesElementExtension {

	/**
	 * @clientCardinality 0..1
	 * @supplierCardinality 1
	 */
	IDLElement parent;

	/**
	 * @clientCardinality 0..1
	 * @supplierCardinality 1
	 */
	TypeSystem typeSystem;

	/**
	 * No argument constructor for JavaTypeExtensionElement.
	 */
	public JavaTypeExtensionElement(){
		this.setExtensionType(JavaTypeSystemConstants.QNAME_JAVATYPES);
	}

	/**
	 * Returns the parent IDLElement  member variable.
	 *
	 * @return IDLElement
	 */
	public IDLElement getParentElement()
	{
		return parent;
	}

   /**
	* Returns a TypeSystem object.
	*
	* @return com.galletro.caf.typesystem.TypeSystem
	*/
	public TypeSystem getTypeSystem()
	{
		return typeSystem;
	}

   /**
	* Sets the parent IDLElement.
	*
	* @param newParent com.galletro.caf.idl.idl10.xml.IDLElement
	*/
	public void setParentElement(IDLElement newParent)
	{
		parent = newParent;
	}

	/**
	 * Sets the Type System. Only a JavaTypeSystem is accepted.
	 *
	 *
	 * @param javaTypeSystem com.galletro.caf.typesystem.TypeSystem
	 */
	public void setTypeSystem(TypeSystem javaTypeSystem)
	{
		if (javaTypeSystem instanceof JavaTypeSystem) {
			typeSystem = javaTypeSystem;
		}
	}
	//STUB METHODS
	public XMLAttr getExtensionAttribute(QName attrType)
	{
		return null;
	}

	public XMLAttr[] getExtensionAttributes()
	{
	  return null;
	}

	public XMLAttr[] getExtensionAttributesForNamespace(URI namespace)
	{

	  return null;
	}

	public boolean hasExtensionAttributesForNamespace(URI namespace)
	{

		return false;
	}

	public void setExtensionAttribute(QName attrType, XMLAttr attr)
	{

	}

	public void addExtensionElement(ExtensionElement extEl)
	{

	}

	public ExtensionElement[] getExtensionElements()
	{

	  return null;
	}

	public ExtensionElement[] getExtensionElementsOfType(QName extType)
	{

	  return null;
	}

	public boolean hasExtensionElementsForNamespace(URI namespace)
	{

		return false;
	}

	public void removeExtensionElement(ExtensionElement extEl)
	{

	}

}
