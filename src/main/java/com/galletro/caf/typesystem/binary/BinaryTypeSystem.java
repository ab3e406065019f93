package com.galletro.caf.typesystem.binary;

import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.internal.idl10.TypeDefinitionImpl;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * TypeSystem object for parsed binary types. This object also stores
 * information for types that it imports.
*/

public class BinaryTypeSystem implements TypeSystem {
    
    private TypeSystem parent;
    private List<TypeSystem> children = new ArrayList<TypeSystem>();
    private Map<String, Object> properties = new HashMap<String, Object>();
    private Map<QName, TypeDefinition> typeDefs;
    private BinaryTypes binTypes;
    private TypeSystemContext ctx;
    private boolean isPopulated;
    private String targetNamespace;
    
    /**
     * Constructor taking an object that represents a set of binary types.
     * @param binTypesObj The BinaryTypes object that represents a set of binary types.
     */
    public BinaryTypeSystem(BinaryTypes binTypesObj) {
        setBinaryTypesObject(binTypesObj);
    }
    
    /**
     * Sets the binary types object.
     * @param binTypesObj The BinaryTypes object that represents a set of binary types.
     */
    public void setBinaryTypesObject(BinaryTypes binTypesObj) {
        this.binTypes = binTypesObj;
        if(binTypesObj != null) {
            this.ctx = binTypesObj.getTypeSystemContext();
            this.targetNamespace = binTypesObj.getTargetNamespace();
        }
        else {
            this.ctx = null;
            this.targetNamespace = null;
        }
    }
    
    /**
     * Add a child
     * @param child Child type system to be added to this type system.
     */
    public void addChildTypeSystem(TypeSystem child) {
        children.add(child);
    }
    
    /**
     * Get all the type definitions for this type system and all child typesystems
     * @return A Map with key as QName and value as TypeDefinition.
     * @throws TypeSystemException If an error occurs
     */
    public Map<QName, TypeDefinition> getAllTypeDefinitions() throws TypeSystemException {
        Map<QName, TypeDefinition> types = new HashMap<QName, TypeDefinition>();
        types.putAll(getTypeDefinitions());
        if (getChildTypeSystems() != null) {
            Iterator<TypeSystem> it = getChildTypeSystems().iterator();
            while (it.hasNext()) {
                TypeSystem child = it.next();
                if (child != null) {
                    types.putAll(child.getAllTypeDefinitions());
                }
            }
        }
        return types;
    }
    
    /**
     * Returns all the child type systems to this type system.
     * @return A list of TypeSystem objects
     * @throws TypeSystemException If an error occurs
     */
    public List<TypeSystem> getChildTypeSystems() throws TypeSystemException {
        if (!isPopulated || getTypeSystemContext().isDirty()) {
            buildBinaryTypeSystem();
        }
        return children;
    }
    
    /**
     * Builds the child and type definition maps.
     * @throws TypeSystemException
     */
    private void buildBinaryTypeSystem()  throws TypeSystemException {
        typeDefs = buildTypeDefinitions();
        children = buildChildren();
        isPopulated = true;
    }
    
    private List<TypeSystem> buildChildren() throws TypeSystemException {
        List<TypeSystem> typeSystems = new ArrayList<TypeSystem>();
        //get the list of imports and build them if they exist
        if(getBinaryTypesObject() != null) {
            Map<String, BinaryImport> importMap = getBinaryTypesObject().getBinaryImports();
            Iterator<Map.Entry<String, BinaryImport>> iter = importMap.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry<String, BinaryImport> ent = iter.next();
                BinaryImport bImport = ent.getValue();
                BinaryTypes binTypesObj = bImport.getBinaryTypes();
                if(binTypesObj != null) {
                    typeSystems.add(new BinaryTypeSystem(binTypesObj));
                }
            }
            
        }
        
        return typeSystems;
    }
    
    private Map<QName, TypeDefinition> buildTypeDefinitions(){
        Map<QName, TypeDefinition> typeDefinitions = new HashMap<QName, TypeDefinition>();
        Map<String, BinaryType> binaryTypes = getBinaryTypesObject().getBinaryTypes();
        Iterator<Map.Entry<String, BinaryType>> it = binaryTypes.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, BinaryType> entry = it.next();
            BinaryType value = entry.getValue();
            QName key = value.getQualifiedTypeName();
            typeDefinitions.put(key, getTypeDefinition(key, value));
        }
        return typeDefinitions;
    }
    
    /**
     * Gets a TypeDefinition Object from a binary type object, using the binary content model.
     * @param name The qualified type name of the binary type the Type Definition is to be created against.
     * @param type the binary type the Type Definition is to be created against.
     * @return TypeDefinition The returned Type Definition or null if the type is null.
     */
    public static TypeDefinition getTypeDefinition(QName name, BinaryType type) {
        TypeDefinition typeDef = null;
        if(type != null) {
            TypeDefinitionImpl typeDefimpl = new TypeDefinitionImpl();
            typeDefimpl.setContent(type);
            typeDefimpl.setName(type.getQualifiedTypeName());
            typeDefimpl.setSystem(BinaryTypeConstants.URI_BINARY);
            typeDefimpl.setContentModel(BinaryTypeConstants.CONTENT_MODEL);
            typeDef = typeDefimpl;
        }
        return typeDef;
    }
    
    /**
     * Get the parent type system.
     *
     * @return The parent type system.
     */
    public TypeSystem getParentTypeSystem() {
        return parent;
    }
    
    /**
     * Get the value of a property.
     *
     * @param name The name of the property.
     * @return The value of the specified property or null if not set.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }
    
    /**
     * Get the target nameSpace
     *
     * @return The target namespace for this type system.
     */
    public String getTargetNamespace() {
        return targetNamespace;
    }
    
    /**
     * Get a particular type objects (as defined in a type system).  
     *
     * @param name The name of the type.
     * @return TypeDefinition A type definition or null if the type cannot be found.
     * @throws TypeSystemException
     */
    public TypeDefinition getType(QName name) throws TypeSystemException {
        TypeDefinition typeDef = null;
        if(name != null) {
            if(typeDefs != null) {
                typeDef = typeDefs.get(name);
            }
            if(typeDef == null) {
                BinaryType type = getBinaryType(name);
                if(type != null) {
                    typeDef = getTypeDefinition(name, type);
                    if(typeDefs != null) {
                        typeDefs.put(name, typeDef);
                    }
                }
            }
        }
        return typeDef;
    }
    
    private BinaryType getBinaryType(QName name) {
        BinaryType binaryType = null;
        if(getBinaryTypesObject() != null && name != null) {
            binaryType = getBinaryTypesObject().getBinaryType(name.getLocalPart());
        }
        return binaryType;
    }
    
    /**
     * Get the definitions of all of the types declared in this type system that have a type definition.
     *
     * @return A Map with key of the type name and value being a Type Definition object.
     * @throws TypeSystemException if the Map of type definitions could not be retrieved.
     */
    public Map<QName, TypeDefinition> getTypeDefinitions() throws TypeSystemException {
        if (!isPopulated || getTypeSystemContext().isDirty()) {
            buildBinaryTypeSystem();
        }
        return typeDefs;
    }
    
    /**
     * Get the context information associated with this type system.
     *
     * @return The TypeSystemContext object associated with this type system.
     */
    public TypeSystemContext getTypeSystemContext() {
        return ctx;
    }
    
    /**
     * Write all the types to the given writer in a form that can be saved to a file.
     * @param pw PrintWriter to print this type system to.
     * @throws TypeSystemException If this type system can not be saved.
     */
    public void serialize(PrintWriter pw) throws TypeSystemException {
        if(getBinaryTypesObject() != null) {
            getBinaryTypesObject().serialize(pw);
        }
    }
    
    /**
     * Set parent type system.
     * @param parent The type system that is the parent to this type system.
     */
    public void setParentTypeSystem(TypeSystem parent) {
        this.parent = parent;
    }
    
    /**
     * Set the value of a property.
     *
     * @param name of the property.
     * @param value of the property.
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
    
    /**
     * Set a target name space.
     * @param ns Target name space.
     */
    public void setTargetNamespace(String ns) {
        targetNamespace = ns;
    }
    
    /**
     * Set the TypeSystemContext associated with this type system.
     * @param ctx TypeSystemContext.
     */
    public void setTypeSystemContext(TypeSystemContext ctx) {
        this.ctx = ctx;
    }
    
    /**
     * Get the object that represents the set of binary types of this type system.
     *
     * @return The BinaryTypes object, or null if none was set.
     */
    public BinaryTypes getBinaryTypesObject() {
        return binTypes;
    }
    
}
