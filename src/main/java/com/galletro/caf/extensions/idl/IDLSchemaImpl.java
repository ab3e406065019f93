/*
 * Wraps a types-element extension and the type system it carries, presenting them as a schema that
 * subclasses specialise by supplying new extension elements. One constructor adopts an existing
 * extension element, taking its type system and, when the parent is a types element, that parent.
 * The other only records a types element and base URI, leaving the extension element to be created
 * by addTypeSystem. updateModel then pushes the extension element back onto the recorded types
 * element.
 */
package com.galletro.caf.extensions.idl;

import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.IDLElement;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.idl.schema.Schema;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.util.MessageFormatter;

import java.net.URI;

public abstract class IDLSchemaImpl implements Schema {
	private URI nsURI;
	private URI baseURI;
	private TypesElementExtension extElement;
	private TypesElement parentEle;
	private TypeSystem typeSystem;
	
	public IDLSchemaImpl(TypesElementExtension extElement) {
		// DO THE MOST BASIC CONSTRUCTION
		if (extElement != null ) {
			// A null extension element is ignored here, so parentEle also stays null and
			// updateModel later does nothing.
			setExtensionElement(extElement);
			IDLElement parentElement = extElement.getParentElement();
			// A parent that is not a TypesElement leaves parentEle null.
			if (parentElement != null && parentElement instanceof TypesElement )
				parentEle = (TypesElement)parentElement;
		}
	}
	
	public IDLSchemaImpl(TypesElement typesEle, URI baseURI) {
	    // initialize the base URI - this information is used for resolving the external schema definition
        setBaseURI(baseURI);
		// No extension element or type system exists yet, so addTypeSystem must run before
		// setNamespace.
		setTypesElement(typesEle);
	}
	
	public URI getNamespace() {
		return nsURI;
	}

	/**
	 * Requires a type system already set, via addTypeSystem or an adopted extension element, and a
	 * non-null ns, since the namespace string is pushed into the type system.
	 */
	public void setNamespace(URI ns) {
		this.nsURI = ns;
		
		//since the typesystem has already been created, we need to update the schema's target Namespace
		typeSystem.setTargetNamespace(this.nsURI.toString());
	}
	
	public TypeSystem addTypeSystem() throws IDLCoreException {
		// A schema gets one type system only: a second call, or a call after adopting an extension
		// element that carried one, throws with message key Schema-001.
		if ( this.typeSystem != null )
			throw new IDLCoreException(
				"OTHER_ERROR",
				MessageFormatter.formatMessage(
					null, 
					"Schema-001", 
					null, 
					new String[] { IDLConstants.IDL_MESSAGEBUNDLE })
				);
		
		// The extension element is created lazily through the subclass factory only when none was
		// adopted.
		if (extElement == null){
			this.extElement = newExtensionElement();
		}
		
		this.typeSystem = this.extElement.getTypeSystem();
		return this.typeSystem;
	}
	
	protected abstract TypesElementExtension newExtensionElement() throws IDLCoreException;

	public TypeSystem getTypeSystem() { return this.typeSystem; }
	
	public void updateModel() {
		// Removing and then re-adding makes the types element register the current extension
		// element.
		if ( getTypesElement() != null ) {
			getTypesElement().removeExtensionElement(getExtensionElement());
			getTypesElement().addExtensionElement(getExtensionElement());
		}
		
	}
	
	private void setTypesElement(TypesElement parentEle){
		this.parentEle = parentEle;
	}
	
	protected TypesElement getTypesElement() { return this.parentEle; }
	
	private TypesElementExtension getExtensionElement() { return this.extElement; }
	
	private void setExtensionElement(TypesElementExtension extEl){
		if ( extEl != null ) {
			this.extElement = extEl;
			this.typeSystem = extElement.getTypeSystem();
		}
	}
	
	public void setBaseURI(URI baseURI)
    {
        this.baseURI = baseURI;
    }

    public URI getBaseURI()
    {
        return this.baseURI;
    }
}
