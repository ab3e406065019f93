package com.galletro.caf.typesystem.binary.dom;

import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.binary.BinaryType;
import com.galletro.caf.typesystem.binary.BinaryTypeConstants;
import com.galletro.caf.typesystem.collections.dom.DOMTypeObjectImpl;
import com.galletro.caf.util.MessageFormatter;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Adapts a DOM {@link org.w3c.dom.Element Element} to the {@link BinaryType} interface.
 */
public class DOMBinaryType extends DOMTypeObjectImpl implements BinaryType {
    
    private String contentType;
    private String name;
    
    /**
     * The constructor that creates a binary type object with a new binaryType element.
     * @param binTypes The parent DOMBinaryTypes object
     * @throws TypeSystemException when the parent or its binaryTypes element is missing.
     */
    public DOMBinaryType(DOMBinaryTypes binTypes) throws TypeSystemException {
        this(null, binTypes);
    }
    
    /**
     * The constructor that creates a binary type object and takes the target namespace of its parent.
     * @param binTypeElement The binaryType element
     * @param binTypes The binaryTypes parent.
     * @throws TypeSystemException when the parent or its binaryTypes element is missing.
     */
    public DOMBinaryType(Element binTypeElement, DOMBinaryTypes binTypes) throws TypeSystemException {
        if(binTypes == null) {
            //throw an error
            String msg = MessageFormatter.formatMessage(null, "BTS001", new Object[] { "BinaryType", "BinaryTypes" },
                BinaryTypeConstants.BTS_MESSAGEBUNDLE);
            throw new TypeSystemException(msg);
        }
        if(binTypeElement == null) {
            Element binTypesEl = binTypes.getBinaryTypesElement();
            if(binTypesEl == null) {
                String msg = MessageFormatter.formatMessage(null, "BTS002", new Object[] { "BinaryTypes" },
                    BinaryTypeConstants.BTS_MESSAGEBUNDLE);
                throw new TypeSystemException(msg);
            }
            String prefix = getPrefix(BinaryTypeConstants.NS_BINARY_XSD);
            binTypeElement = binTypesEl.getOwnerDocument().createElementNS(
                BinaryTypeConstants.NS_BINARY_XSD, ((prefix != null)? (prefix += ":") : "") +
                BinaryTypeConstants.BINARY_TYPE);
        }
        setElement(binTypeElement);
        setParent(binTypes);
        setTargetNamespace(binTypes.getTargetNamespace());
    }
    
    /**
     * Get the content type of the binary type.
     * @return Content type
     */
    public String getContentType() {
        if (isDirty()) {
            refresh();
        }
        return contentType;
    }
    
    /**
     * Get the name of the binary type(local part)
     * @return A name of the binary type
     */
    public String getName() {
        if (isDirty()) {
            refresh();
        }
        return name;
    }
    
    /**
     * Set the content type of this binary type.
     * @param contentType The content type
     */
    public void setContentType(String contentType) {
        markDirty();
        this.contentType = contentType;
        updateAttrValue(BinaryTypeConstants.CONTENT_TYPE, contentType);
    }
    
    /**
     * Set the name of the binary type(local part)
     * @param name Name of the binary type(local part)
     */
    public void setName(String name) {
        markDirty();
        this.name= name;
        updateAttrValue("name", name);
    }
    
    /**
     * Set  the attribute for this object. This work for the bulk of the attributes.
     * @param name The name of the attribute
     * @param attr The attribute.
     *
     * @exception TypeSystemException If an error occurs
     *
     **/
    
    public void setAttribute(String name, Attr attr) throws TypeSystemException {
        if(name != null) {
            markDirty();
            super.setAttribute(name, attr);
            String value = attr.getValue();
            if(value != null) {
                if(name.equals("name")) {
                    this.name = value;
                }
                else if(name.equals(BinaryTypeConstants.CONTENT_TYPE)) {
                    this.contentType = value;
                }
            }
        }
    }
    
    private void refresh(){
        setDirty(false);
    }
    
    /**
     * Returns the qualified name of the type, which consist of the
     * namespace (targetNamespace attribute) and the name.
     *
     * @return The qualified name of the type, which consist of the
     *     namespace and the name.
     *
     **/
    public QName getQualifiedTypeName() {
        if (name == null) {
            return null;
        }
        else {
            return new QName(getTargetNamespace(), name);
        }
    }
    /**
     * Retrieve the binaryType element.
     * @return binaryType element
     */
    public Element getBinaryTypeElement() {
        return getElement();
    }
    /**
     * Set the binaryType element to the specified element.
     * @param ele Element that presents unresolved binaryType
     */
    public void setBinaryTypeElement(Element ele) {
        setElement(ele);
    }
}
