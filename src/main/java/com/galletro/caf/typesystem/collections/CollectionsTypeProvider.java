/*
 * Hands out collection type systems through the TypeProvider interface from a single, lazily
 * created instance. Each request builds a Collections model with a new
 * DOMCollectionTypeSystemBuilder, either from a DOM element or from a location URI. The model is
 * then wrapped in a CollectionsTypeSystem. When the builder returns no model, the caller gets null
 * rather than an empty type system.
 */
package com.galletro.caf.typesystem.collections;

import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.collections.dom.DOMCollectionTypeSystemBuilder;

import org.w3c.dom.Element;

public class CollectionsTypeProvider implements TypeProvider {

	private static CollectionsTypeProvider provider = null;

	private CollectionsTypeProvider() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galletro.caf.typesystem.TypeProvider#getEmptyTypeSystem(com.galletro.caf.typesystem.TypeSystemContext)
	 */
	public TypeSystem getEmptyTypeSystem(TypeSystemContext ctx) throws TypeSystemException {
		// An empty type system is the element path called with a null element. The cast picks the
		// Element overload, since a bare null would also match the String overload.
		return getTypeSystem(ctx, (Element) null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galletro.caf.typesystem.TypeProvider#getStandardTypeSystem(com.galletro.caf.typesystem.TypeSystemContext)
	 */
	public TypeSystem getStandardTypeSystem(TypeSystemContext ctx) throws TypeSystemException {
		// Collections have no standard type system here, so callers always receive null and must
		// handle it.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galletro.caf.typesystem.TypeProvider#getTypeSystem(com.galletro.caf.typesystem.TypeSystemContext,
	 *      org.w3c.dom.Element)
	 */
	public TypeSystem getTypeSystem(TypeSystemContext ctx, Element xmlEle) throws TypeSystemException {
		// Each call uses a fresh builder, so calls share no builder state.
		Collections colls = new DOMCollectionTypeSystemBuilder().build(ctx, xmlEle);

		return createTypeSystem(colls);

	}

	/**
	 * Wraps the given collections in a type system.
	 * 
	 * @param colls
	 * @return the type system, or null if colls is null
	 */
	private TypeSystem createTypeSystem(Collections colls) {
		CollectionsTypeSystem collectionsTypeSystem = null;
		if (colls != null) {
			collectionsTypeSystem = new CollectionsTypeSystem(colls);
		}
		return collectionsTypeSystem;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galletro.caf.typesystem.TypeProvider#getTypeSystem(com.galletro.caf.typesystem.TypeSystemContext,
	 *      java.lang.String)
	 */
	public TypeSystem getTypeSystem(TypeSystemContext ctx, String locationURI) throws TypeSystemException {
		Collections colls = new DOMCollectionTypeSystemBuilder().build(ctx, locationURI);

		return createTypeSystem(colls);
	}

	/**
	 * The outer check skips locking once the instance exists. The inner check, made under the
	 * class lock, keeps two threads that both saw null from creating two providers.
	 */
	public static CollectionsTypeProvider getInstance() {
		if (provider == null) {
			synchronized (CollectionsTypeProvider.class) {
				if (provider == null) {
					provider = new CollectionsTypeProvider();
				}
			}
		}

		return provider;
	}
}
