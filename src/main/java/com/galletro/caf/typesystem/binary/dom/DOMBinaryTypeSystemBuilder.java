package com.galletro.caf.typesystem.binary.dom;

import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemBuilder;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.binary.BinaryTypeConstants;
import com.galletro.caf.typesystem.binary.BinaryTypeProvider;
import com.galletro.caf.typesystem.binary.BinaryTypeSystem;
import com.galletro.caf.typesystem.binary.BinaryTypes;
import com.galletro.caf.typesystem.util.DocumentUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builder class for building Binary Type System.
 */
public class DOMBinaryTypeSystemBuilder {
    
    /**
     * Returns a binary types object.  If the element is null, an empty BinaryTypes object is returned;
     * if the element is not a binaryTypes element, null is returned.
     * @param ctx TypeSystemContext.
     * @param ele Element.
     * @return BinaryTypes
     * @throws TypeSystemException If a type system can not be retrieved
     **/
    public BinaryTypes build(TypeSystemContext ctx,
    Element ele) throws TypeSystemException {
        // if we have a type with ele and it is not binaryTypes, return null;
        if(ele != null) {
            if(!BinaryTypeConstants.NS_BINARY_XSD.equals(ele.getNamespaceURI()) ||
                !BinaryTypeConstants.BINARY_TYPES.equals(ele.getLocalName())) {
                return null;
            }
        }
        DOMBinaryTypes binTypes = new DOMBinaryTypes();
        binTypes.setTypeSystemContext(ctx);
        if(ele != null) {
            binTypes.setBinaryTypesElement(ele);
            updateNamespacePrefixMap(ele, binTypes);
            // Set the target name space
            binTypes.setTargetNamespace(ele.getAttribute("targetNamespace"));
            
            // get a list of all the binary types in the element
            NodeList binTypeList = ele.getElementsByTagNameNS(BinaryTypeConstants.NS_BINARY_XSD,
                BinaryTypeConstants.BINARY_TYPE);
            
            // get a list of all the binary imports in the element
            NodeList importList = ele.getElementsByTagNameNS(BinaryTypeConstants.NS_BINARY_XSD,
                "import");
            // add the binary types, then the imports
            if(binTypeList != null) {
                for(int i = 0; i < binTypeList.getLength(); i++) {
                    Node item = binTypeList.item(i);
                    handleBinaryTypes((Element)item, binTypes);
                }
            }
            if(importList != null) {
                for(int i = 0; i < importList.getLength(); i++) {
                    Node item = importList.item(i);
                    handleImports((Element)item, binTypes);
                }
            }
        }
        return binTypes;
    }
    
    private void handleImports(Element importEle, DOMBinaryTypes binTypes) throws TypeSystemException {
        DOMBinaryImport bImport = new DOMBinaryImport(importEle, binTypes);
        bImport.setLocation(importEle.getAttribute("location"));
        bImport.setTargetNamespace(importEle.getAttribute("namespace"));
        resolveImport(bImport);
        binTypes.addBinaryImport(bImport);
    }
    
    /**
     * This method resolves a binary import.
     *
     *<ul>
     *<li>A type system already known for the import's target namespace is used if it is a BinaryTypeSystem.</li>
     *<li>Otherwise the type system is loaded from the location, or from the target namespace if no
     *location is specified, and added to the cache.</li>
     *<li>If neither is found, the import is left unresolved.</li>
     *</ul>
     * @param bImport The binary import that needs to be resolved
     * @throws TypeSystemException if the type system can not be loaded
     */
    public static void resolveImport(DOMBinaryImport bImport) throws TypeSystemException {
        String sourceURI = null;
        
        // 1. If the URI is specified in the "location" attribute, use it to try to resolve the import.
        String location = bImport.getLocation();
        if (location != null && !location.equals("")) {
            sourceURI = location;
        }
        
        String targetNamespace = bImport.getTargetNamespace();
        // only use the targetNamespace to resolve if the location could not be specified.
        if (sourceURI == null && targetNamespace != null)  {
            sourceURI = targetNamespace;
        }
        
        boolean newTS = false;
        BinaryTypeSystem system = null;
        
        // Look for a type system already known for the namespace
        TypeSystem ts = TypeSystemBuilder.getKnownTypeSystem(bImport.getTypeSystemContext(), targetNamespace);
        if (ts instanceof BinaryTypeSystem) {
            system = (BinaryTypeSystem)ts;
        }
        
        // If there is a sourceURI specified, try to load and use it.
        if (sourceURI != null && system == null) {
            system = (BinaryTypeSystem)BinaryTypeProvider.getInstance().getTypeSystem(
                bImport.getTypeSystemContext(), sourceURI);
            newTS = true;
        }
        
        if (system != null) {
            // Save the new type system
            if (newTS) {
                // need to add it to the cache
                TypeSystemBuilder.addToCache(system);
            }
            // Use the binary types of the resolved type system
            bImport.setBinaryTypes(system.getBinaryTypesObject());
        }
    }
    
    private void handleBinaryTypes(Element typeEle, DOMBinaryTypes binTypes) throws TypeSystemException {
        DOMBinaryType type = new DOMBinaryType(typeEle, binTypes);
        // Copy each attribute of the element onto the binary type
        NamedNodeMap nodeMap = typeEle.getAttributes();
        for (int i = 0; i < nodeMap.getLength(); i++) {
            Attr attr = (Attr)nodeMap.item(i);
            type.setAttribute(attr);
        }
        binTypes.addBinaryType(type);
    }
    
    /**
     * Registers the namespace prefixes declared on the root element.
     * @param ele root element
     * @param binTypes
     *
     **/
    private void updateNamespacePrefixMap(Element ele, DOMBinaryTypes binTypes){
        NamedNodeMap attrs = ele.getAttributes();
        int size = attrs.getLength();
        for(int i=0; i < size; i++){
            Attr attr = (Attr)attrs.item(i);
            String namespaceURI = attr.getNamespaceURI();
            String localPart    = attr.getLocalName();
            String value = attr.getValue();
            if("http://www.w3.org/2000/xmlns/".equals(namespaceURI) && !("xmlns".equals(localPart))){
                binTypes.addNamespace(localPart, value);
            }
        }
    }
    
    /**
     * Returns a binary types object built using the specified URI. If the URI is null, null is returned.
     * @param ctx The type system context.
     * @param uri The specified URI.
     * @return BinaryTypes
     */
    public BinaryTypes build(TypeSystemContext ctx, String uri) throws TypeSystemException {
        BinaryTypes binTypes = null;
        Element typeSystemEle = null;
        if(ctx != null && uri != null && ctx.getResolver() != null) {
            typeSystemEle = DocumentUtil.getDocumentElement(ctx.getBaseURI(),
                uri, ctx.getResolver(), null);
        }
        if (typeSystemEle != null) {
            binTypes = build(ctx, typeSystemEle);
        }
        return binTypes;
    }
}
