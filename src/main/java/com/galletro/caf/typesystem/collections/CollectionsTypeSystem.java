/*
 * Presents a Collections model as a TypeSystem, turning each collection type into a TypeDefinition
 * tagged with the collections URI and content model. Type definitions and child type systems are
 * built together from the model's collection types and its CollectionImport entries. They are
 * rebuilt whenever isPopulated is false or the context reports dirty. getType reads the cached map
 * first and otherwise builds a definition by local name. When the model is set, its context and
 * target namespace are copied in, and the setters push new values back to it.
 */
package com.galletro.caf.typesystem.collections;

import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.internal.idl10.TypeDefinitionImpl;
import com.galletro.caf.typesystem.Import;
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

public class CollectionsTypeSystem implements TypeSystem {

	private TypeSystem parent;

	/**
	 * Empty until getChildTypeSystems or getTypeDefinitions first runs.
	 */
	private List<TypeSystem> children = new ArrayList<TypeSystem>();

	private Map<String, Object> properties = new HashMap<String, Object>();

	/**
	 * Null until getTypeDefinitions first runs, which is why getType checks it before reading or
	 * caching.
	 */
	private Map<QName, TypeDefinition> typeDefs;

	private Collections collections;

	private TypeSystemContext ctx;

	private boolean isPopulated;

	private String targetNamespace;

	/**
	 * @param collections
	 */
	public CollectionsTypeSystem(Collections collections) {
		this.setCollections(collections);
	}

	/**
	 * Collects the type definitions of this type system and of all its child type systems.
	 * 
	 * @return
	 */
	public Map<QName, TypeDefinition> getAllTypeDefinitions() throws TypeSystemException {

		// Own definitions go in first, then each child's, so a child's definition replaces one of
		// the same QName. For example, if this system and a child both define {ns}List, the result
		// holds the child's.
		Map<QName, TypeDefinition> types = new HashMap<QName, TypeDefinition>();

		types.putAll(this.getTypeDefinitions());
		if (this.getChildTypeSystems() != null) {
			Iterator<TypeSystem> it = this.getChildTypeSystems().iterator();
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
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, Object value) {
		properties.put(key, value);

	}

	/**
	 * @param key
	 * @return
	 */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	/**
	 * @param typeQName
	 * @return
	 */
	public TypeDefinition getType(QName typeQName) throws TypeSystemException {
		TypeDefinition typeDef = null;
		// A null name yields null without touching the model.
		if (typeQName != null) {
			if (typeDefs != null) {
				typeDef = this.typeDefs.get(typeQName);
			}
			if (typeDef == null) {
				// The fallback matches on local part only, so {a}List and {b}List both find the
				// type named List. The result is cached under the requested QName.
				CollectionType type = this.getCollectionType(typeQName);
				if (type != null) {
					typeDef = getTypeDefinition(typeQName, type);
					if (typeDefs != null) {
						typeDefs.put(typeQName, typeDef);
					}
				}
			}
		}
		return typeDef;

	}

	/**
	 * Looks up a collection type by the local part of the given name.
	 * 
	 * @param typeQName
	 * @return
	 */
	private CollectionType getCollectionType(QName typeQName) {
		return this.getCollections().getCollectionType(typeQName.getLocalPart());
	}

	public static TypeDefinition getTypeDefinition(QName typeQName, CollectionType type) {
		TypeDefinition typeDef = null;
		if (type != null) {
			TypeDefinitionImpl typeDefimpl = new TypeDefinitionImpl();
			typeDefimpl.setContent(type);
			// The definition is named after the collection type's own qualified name, so it may
			// differ from the QName used to look it up.
			typeDefimpl.setName(type.getQualifiedTypeName());
			typeDefimpl.setSystem(CollectionsTypeConstants.URI_COLLECTION);
			typeDefimpl.setContentModel(CollectionsTypeConstants.CONTENT_MODEL);
			typeDef = typeDefimpl;
		}
		return typeDef;
	}

	/**
	 * @return
	 */
	public Map<QName, TypeDefinition> getTypeDefinitions() throws TypeSystemException {
		// The context is consulted only after the first build, because the first clause
		// short-circuits while isPopulated is false.
		if (!isPopulated || getTypeSystemContext().isDirty()) {
			buildCollectionTypes();
		}
		return typeDefs;
	}

	private void buildCollectionTypes() throws TypeSystemException {
		// Definitions and children are rebuilt in one step, so the two never reflect different
		// states of the model.
		typeDefs = buildTypeDefinitions();
		children = buildChildren();
		isPopulated = true;

	}

	/**
	 * Builds the child type systems from the collection imports.
	 */
	private List<TypeSystem> buildChildren() throws TypeSystemException {

		List<TypeSystem> typeSystems = new ArrayList<TypeSystem>();

		if (this.getCollections() != null) {
			Map<String, Import> importMap = this.getCollections().getImports();

			// Only CollectionImport entries contribute. Other import kinds, and imports whose type
			// system is null, are skipped, and the order follows the map's iteration.
			for (Map.Entry<String, Import> ent : importMap.entrySet()) {
				Import vImport = ent.getValue();
				if (vImport instanceof CollectionImport) {
					CollectionImport cImport = (CollectionImport) vImport;
					TypeSystem typeSystem = cImport.getTypeSystem();
					if (typeSystem != null) {
						typeSystems.add(typeSystem);
					}
				}
			}
		}

		return typeSystems;
	}

	/**
	 * @return
	 */
	private Map<QName, TypeDefinition> buildTypeDefinitions() {
		Map<QName, TypeDefinition> typeDefinitions = new HashMap<QName, TypeDefinition>();

		// Unlike buildChildren, this needs a model to be set before it is called.
		Map<String, CollectionType> collTypes = this.getCollections().getCollectionTypes();

		for (Iterator<Map.Entry<String, CollectionType>> it = collTypes.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, CollectionType> entry = it.next();
			CollectionType value = entry.getValue();
			// Keys come from each type's qualified name rather than the map's name key, so getType
			// can hit this cache by QName.
			QName key = value.getQualifiedTypeName();

			typeDefinitions.put(key, CollectionsTypeSystem.getTypeDefinition(key, value));

		}

		return typeDefinitions;
	}

	/**
	 * @return
	 */
	public TypeSystemContext getTypeSystemContext() {
		return this.ctx;
	}

	/**
	 * @param pw
	 */
	public void serialize(PrintWriter pw) throws TypeSystemException {
		// With no model set, nothing is written.
		if (this.getCollections() != null) {
			this.getCollections().serialize(pw);
		}
	}

	/**
	 * @param parent
	 */
	public void setParentTypeSystem(TypeSystem parent) {
		this.parent = parent;
	}

	/**
	 * @return
	 */
	public TypeSystem getParentTypeSystem() {
		return this.parent;
	}

	/**
	 * @return
	 */
	public List<TypeSystem> getChildTypeSystems() throws TypeSystemException {
		if (!isPopulated || getTypeSystemContext().isDirty()) {
			this.children = buildChildren();
		}
		return this.children;
	}

	/**
	 * @param child
	 */
	public void addChildTypeSystem(TypeSystem child) {
		// A later rebuild replaces the list and drops children added here.
		this.children.add(child);

	}

	/**
	 * @param ns
	 */
	public void setTargetNamespace(String ns) {
		targetNamespace = ns;
		// The namespace is stored here and in the model, so later reads from either source agree.
		if(this.getCollections() != null){
			this.getCollections().setTargetNamespace(ns);
		}

	}

	/**
	 * @param ctx
	 */
	public void setTypeSystemContext(TypeSystemContext ctx) {
		this.ctx = ctx;
		if (this.getCollections() != null) {
			this.getCollections().setTypeSystemContext(ctx);
		}
	}

	public void setCollections(Collections collections) {
		this.collections = collections;
		if (collections != null) {
			// Context and namespace come from the model, so a model built with a context gives
			// this system the same context. A null model clears both.
			this.ctx = collections.getTypeSystemContext();
			this.targetNamespace = collections.getTargetNamespace();
		} else {
			this.ctx = null;
			this.targetNamespace = null;
		}
	}

	public Collections getCollections() {
		return collections;
	}

}
