package com.galletro.caf.typesystem.binary.dom;

import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.binary.BinaryImport;
import com.galletro.caf.typesystem.binary.BinaryTypeConstants;
import com.galletro.caf.typesystem.binary.BinaryTypes;
import com.galletro.caf.typesystem.collections.dom.DOMTypeObjectImpl;
import com.galletro.caf.util.MessageFormatter;

import org.w3c.dom.Element;

/**
* Adapts a DOM {@link org.w3c.dom.Element Element} to the {@link BinaryImport}
* interface.
*
*/
public class DOMBinaryImport  extends DOMTypeObjectImpl implements BinaryImport {
    
    BinaryTypes binaryTypes;
    String location;
    
    /**
     * Constructor that sets the parent.
     * @param binTypes The BinaryTypes object that represents a set of binary types.
     * @throws TypeSystemException If an error occurs
     */
    public DOMBinaryImport(DOMBinaryTypes binTypes) throws TypeSystemException {
        this(null, binTypes);
    }
    
    /**
     * Constructor that sets the BinaryImport element and parent.
     * @param binImportElement The binary import element that represents a XML bindingrepresentation of import.
     * @param binTypes The BinaryTypes object that represents a set of binary types.
     *
     * @throws TypeSystemException If an error occurs
     */
    public DOMBinaryImport(Element binImportElement, DOMBinaryTypes binTypes) throws TypeSystemException {
        if(binTypes == null) {
            //throw an error
            String msg = MessageFormatter.formatMessage(null, "BTS001", new Object[] { "BinaryImport", "BinaryTypes" },
                BinaryTypeConstants.BTS_MESSAGEBUNDLE);
            throw new TypeSystemException(msg);
        }
        if(binImportElement == null) {
            Element binTypesEl = binTypes.getBinaryTypesElement();
            if(binTypesEl == null) {
                String msg = MessageFormatter.formatMessage(null, "BTS002", new Object[] { "BinaryTypes" },
                    BinaryTypeConstants.BTS_MESSAGEBUNDLE);
                throw new TypeSystemException(msg);
            }
            String prefix = getPrefix(BinaryTypeConstants.NS_BINARY_XSD);
            binImportElement = binTypesEl.getOwnerDocument().createElementNS(
                BinaryTypeConstants.NS_BINARY_XSD, ((prefix != null)? (prefix += ":") : "") +
                "import");
        }
        setElement(binImportElement);
        setParent(binTypes);
    }
    
    /**
     * Get the element that represents a binary.
     * @return the element that represents binary type or null.
     */
    public Element getBinaryImportElement() {
        return getElement();
    }
    
    /**
     * Set the binary import element.
     * @param ele Import element to be used as source for this type
     */
    public void setBinaryImportElement(Element ele){
        setElement(ele);
    }
    
    /**
     * Get the binary types associated with this Binary object import.
     * If a URI is specified, the file will be parsed, and the binary types associated with the URI will be returned.
     * If a URI is not specified, and a target namespace is specified, it is used to resolve binary types associated with this import.
     * If neither a URI or a target namespace is specified, a null value is returned.
     * @return a BinaryTypes object
     * @exception TypeSystemException If an error occurs
     */
    public BinaryTypes getBinaryTypes() throws TypeSystemException {
        if (isDirty()) {
            refresh();
        }
        return binaryTypes;
    }
    
    /**
     * Set the binary types associated with this binary import.
     * @param binaryTypes BinaryTypes.
     */
    public void setBinaryTypes(BinaryTypes binaryTypes) {
        this.binaryTypes = binaryTypes;
    }
    
    /**
     * Get the location of the binary import file.
     * @return Location of the binar file
     */
    public String getLocation(){
        return location;
    }
    
    /**
     * Remove the location attribute of the binary import object from the underlying XML element.
     */
    public void removeLocation() {
        markDirty();
        this.location = null;
        updateAttrValue("location", null);
    }
    
    /**
     * Remove the target namespace attribute of this binary import object from the underlying XML element.
     */
    public void removeTargetNamespace() {
        updateAttrValue("namespace", null);
    }
    
    /**
     * Set the location of the binary import file.
     * @param location Location of the binary import file
     */
    public void setLocation(String location) {
        markDirty();
        this.location = location;
        updateAttrValue("location", location);
    }
    
    /**
     * Set the target namespace for this import.
     * @param ns A targetNamespace
     */
    public void setTargetNamespace(String ns) {
        super.setTargetNamespace(ns);
        markDirty();
        updateAttrValue("namespace", ns);
    }
    
    private void refresh() throws TypeSystemException {
        if (isDirty()) {
            DOMBinaryTypeSystemBuilder.resolveImport(this);
            setDirty(false);
        }
    }
}
