/*
 * Holds the types and imports of one javaTypes element and serves them as a TypeSystem. Types are
 * keyed by qualified type name and imports by target namespace; each add, and each remove that
 * finds an entry, marks the shared TypeSystemContext dirty. While the context is dirty,
 * getTypeDefinitions rebuilds its TypeDefinition wrappers and getChildTypeSystems rebuilds the
 * child list from the imports on every call. getAllTypeDefinitions merges this system's
 * definitions with those of every child, recursively; a system reached again through a cyclical
 * import adds nothing more.
 */
package com.galletro.caf.typesystem.java.impl;

import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.internal.idl10.TypeDefinitionImpl;
import com.galletro.caf.typesystem.BaseTypeObjectImpl;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.java.JavaImport;
import com.galletro.caf.typesystem.java.JavaType;
import com.galletro.caf.typesystem.java.JavaTypeSystemConstants;
import com.galletro.caf.typesystem.java.JavaTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Java implementation of JavaTypes.
 */
public abstract class JavaTypeSystem extends BaseTypeObjectImpl implements JavaTypes, TypeSystem
{

    private TypeSystem parent;

    /**
     * Children appended by addChildTypeSystem are replaced the next time the list is rebuilt from
     * the imports.
     */
    private List<TypeSystem> children;

    private Map<QName, JavaType> jTypes;

    private Map<String, JavaImport> imports;

    /**
     * Free-form property bag; values are stored and returned as given.
     */
    private Map<String, Object> properties;

    /**
     * Cached TypeDefinition wrappers, null until first requested.
     */
    private Map<QName, TypeDefinition> typeDefs;

    /**
     * Set while this thread collects the definitions of this system, so a cyclical import ends.
     */
    private final ThreadLocal<Boolean> collecting = new ThreadLocal<Boolean>();

    public JavaTypeSystem()
    {
        // The maps start empty, while typeDefs stays null until first built.
        setQName(JavaTypeSystemConstants.QNAME_JAVATYPES);

        jTypes = new HashMap<QName, JavaType>();
        imports = new HashMap<String, JavaImport>();
        children = new ArrayList<TypeSystem>();
        properties = new HashMap<String, Object>();
    }

    public Map<QName, TypeDefinition> getAllTypeDefinitions() throws TypeSystemException
    {
        Map<QName, TypeDefinition> types = new HashMap<QName, TypeDefinition>();
        // A cyclical import leads back here; this system's definitions are already being collected
        if (collecting.get() != null)
        {
            return types;
        }
        collecting.set(Boolean.TRUE);
        try
        {
            // Local definitions go in first, so a child defining the same qualified name overwrites
            // the local entry, and later children in list order overwrite earlier ones.
            types.putAll(getTypeDefinitions());

            if (getChildTypeSystems() != null)
            {
                Iterator<TypeSystem> it = getChildTypeSystems().iterator();
                while (it.hasNext())
                {
                    TypeSystem child = it.next();
                    if (child != null)
                    {
                        types.putAll(child.getAllTypeDefinitions());
                    }
                }
            }
        }
        finally
        {
            collecting.remove();
        }
        return types;
    }

    private Map<QName, TypeDefinition> buildTypeDefinitions() throws TypeSystemException
    {
        Map<QName, TypeDefinition> typeDefinitions = new HashMap<QName, TypeDefinition>();
        for (
            Iterator<Map.Entry<QName, JavaType>> it = jTypes.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<QName, JavaType> entry = it.next();
            QName key = entry.getKey();
            JavaType value = entry.getValue();
            // One fresh wrapper per type, keyed by the map key rather than by the wrapper's own
            // name.
            typeDefinitions.put(key, getTypeDefinition(key, value));
        }
        return typeDefinitions;
    }

    public Map<QName, TypeDefinition> getTypeDefinitions() throws TypeSystemException
    {
        // Rebuilt when never built or when the context is dirty; otherwise the cached map is
        // returned unchanged.
        if ((typeDefs == null) || (getTypeSystemContext().isDirty()))
        {
            typeDefs = buildTypeDefinitions();
        }
        return typeDefs;
    }

    public TypeDefinition getType(QName name) throws TypeSystemException
    {
        TypeDefinition typeDef = null;

        if (name != null)
        {
            // Reads the cache while it exists and the context is clean; otherwise it wraps the
            // local type without caching it, and returns null when no type matches.
            if ((typeDefs != null) && !getTypeSystemContext().isDirty())
            {
                typeDef = typeDefs.get(name);
            }

            if (typeDef == null)
            {
                JavaType type = getJavaType(name);
                typeDef = getTypeDefinition(name, type);
            }
        }

        return typeDef;
    }

    private TypeDefinition getTypeDefinition(QName name, JavaType type) throws TypeSystemException
    {
        TypeDefinition typeDef = null;
        if ((type != null))
        {
            TypeDefinitionImpl typeDefimpl = new TypeDefinitionImpl();
            typeDefimpl.setContent(type);
            // Named by the type's current qualified type name, which is null when the type has no
            // local name.
            typeDefimpl.setName(type.getQualifiedTypeName());
            typeDefimpl.setSystem(JavaTypeSystemConstants.URI_JAVA_TYPE_SYSTEM);
            typeDefimpl.setContentModel(JavaTypeSystemConstants.JAVATYPE_CONTENT_MODEL);
            typeDef = typeDefimpl;
        }
        return typeDef;
    }

    public Map<String, JavaImport> getJavaImports()
    {
        return imports;
    }

    /**
     * Get the java types at top level (does not consider the children for
     * any imports).
     */
    public Map<QName, JavaType> getJavaTypes()
    {
        return jTypes;
    }

    public void setParentTypeSystem(TypeSystem parent)
    {
        this.parent = parent;

    }

    public TypeSystem getParentTypeSystem()
    {
        return parent;
    }

    public List<TypeSystem> getChildTypeSystems() throws TypeSystemException
    {
        if (getTypeSystemContext().isDirty())
        {
            // Replaces the list outright, discarding children added directly.
            children = rebuildChildren();
        }
        return children;
    }

    public void addChildTypeSystem(TypeSystem child)
    {
        children.add(child);
    }

    private List<TypeSystem> rebuildChildren() throws TypeSystemException
    {
        List<TypeSystem> typeSystems = new ArrayList<TypeSystem>();

        for (Map.Entry<String, JavaImport> ent : imports.entrySet())
        {
            JavaImport vImport = ent.getValue();
            // An import whose types object is not a TypeSystem makes this cast throw
            // ClassCastException; imports with no types are skipped.
            TypeSystem typeSystem = (TypeSystem) vImport.getJavaTypes();
            if (typeSystem != null)
            {
                typeSystems.add(typeSystem);
            }
        }

        return typeSystems;
    }

    public void addJavaImport(JavaImport jImport)
    {
        if (jImport != null)
        {
            markDirty();
            // Keyed by target namespace, so a later import with the same namespace replaces the
            // earlier one.
            imports.put(jImport.getTargetNamespace(), jImport);
        }
    }

    public void addJavaType(JavaType type)
    {
        if (type != null)
        {
            markDirty();
            // Keyed by the qualified name at this moment; types without a local name all share the
            // null key.
            jTypes.put(type.getQualifiedTypeName(), type);
        }
    }

    public JavaImport getJavaImport(String ns)
    {
        if (ns != null)
        {
            return imports.get(ns);
        }
        return null;
    }

    public JavaType getJavaType(QName name)
    {
        if (name != null)
        {
            return jTypes.get(name);
        }
        return null;
    }

    public JavaImport removeJavaImport(String namespace)
    {
        JavaImport removed = imports.remove(namespace);
        if (removed != null)
        {
            markDirty();
        }
        return removed;
    }

    public JavaType removeJavaType(String name)
    {
        // The key uses this system's target namespace, so a type added under a different namespace
        // is not found and nothing is removed.
        QName typeQname = new QName(getTargetNamespace(), name);
        JavaType removed = jTypes.remove(typeQname);
        if (removed != null)
        {
            markDirty();
        }
        return removed;
    }

    public void setProperty(String name, Object value)
    {
        properties.put(name, value);
    }

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public JavaTypes getJavaTypesObject()
    {
        return this;
    }

    protected void markDirty()
    {
        // With no context attached, no flag is set.
        if (getTypeSystemContext() != null)
        {
            getTypeSystemContext().setDirty(true);
        }
    }
}
