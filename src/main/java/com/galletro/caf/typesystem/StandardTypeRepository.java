/*
 * Holds a process-wide registry that maps target namespaces to type systems supplied by type
 * providers. The first getInstance call builds the singleton with double-checked locking on a
 * volatile field, and the constructor registers the Java, XML Schema, collections and binary
 * providers in that order. Registering a provider asks it for its standard type system, using a
 * fresh context built around the catalog's URI resolver. The repository then loads all of that
 * system's definitions and stores the system under its target namespace. The map and the provider
 * list are wrapped as synchronized collections.
 */
package com.galletro.caf.typesystem;

import com.galletro.caf.extensions.idl.TypeSystemContextImpl;
import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.typesystem.binary.BinaryTypeProvider;
import com.galletro.caf.typesystem.collections.CollectionsTypeProvider;
import com.galletro.caf.typesystem.java.impl.JavaTypeProvider;
import com.galletro.caf.typesystem.xmlSchema.XMLSchemaTypeProvider;
import com.galletro.caf.util.CatalogReader;
import com.galletro.caf.util.CatalogReaderException;
import com.galletro.caf.util.resolver.URIResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public final class StandardTypeRepository
{
	// Map of namespace to type system
	private Map<String, TypeSystem> typeSystems;
	
	private List<TypeProvider> providers;
	/**
	 * Volatile so that a thread which sees a non-null reference also sees a fully constructed
	 * instance.
	 */
	private static volatile StandardTypeRepository instance;
	
	public static StandardTypeRepository getInstance() throws TypeSystemException
	{
		if(instance == null)
		{
			synchronized (StandardTypeRepository.class)
			{
				// Rechecked inside the lock so that two threads racing past the first check build
				// only one instance.
				if(instance == null)
				{
					instance = new StandardTypeRepository();
				}
			}
		}
		return instance;
	}
	
	private StandardTypeRepository() throws TypeSystemException
	{
		typeSystems = Collections.synchronizedMap(new HashMap<String, TypeSystem>());
		providers = Collections.synchronizedList(new ArrayList<TypeProvider>());
		initialize();
	}
	
	private void initialize() throws TypeSystemException
	{
		addTypeProvider(JavaTypeProvider.getInstance());
		addTypeProvider(XMLSchemaTypeProvider.getInstance());
		addTypeProvider(CollectionsTypeProvider.getInstance());
		addTypeProvider(BinaryTypeProvider.getInstance());
	}
	
	public void addTypeProvider(TypeProvider provider) throws TypeSystemException
	{
		// Providers already in the list, compared by equals, are skipped, so this path loads a
		// provider's standard type system at most once.
		if(provider != null && !providers.contains(provider))
		{
			providers.add(provider);
			addTypeSystem(null, provider);
		}	
	}
	
	public List<TypeProvider> getRegisteredProviders()
	{
		return providers;
	}
	
	public void addTypeSystem(TypeSystem parent, TypeProvider provider) throws TypeSystemException
	{
		try
		{
			TypeSystemContext ctx = getTypeSystemContext();
			TypeSystem typeSystem = provider.getStandardTypeSystem(ctx);
			if(typeSystem != null)
			{
				String namespace = typeSystem.getTargetNamespace();
				addTypeSystem(namespace, typeSystem);
			}
		}
		catch(CatalogReaderException cre)
		{
			// Catalog failures are rethrown as TypeSystemException, keeping the original message
			// and cause.
			throw new TypeSystemException(cre.getMessage(), cre.getCause());
		}
	}
	
	public void addTypeSystem(String namespace, TypeSystem typeSystem) throws TypeSystemException
	{
		if(namespace != null)
		{
			// Populate the cache
			typeSystem.getAllTypeDefinitions();
			typeSystems.put(namespace, typeSystem);
		}
		else
		{
			// A system without a target namespace is not registered; this only clears any entry
			// stored under the null key.
			typeSystems.remove(namespace);
		}
	}
	
	public void addTypeSystems(Map<String, TypeSystem> typeSystems)
	{
		if(typeSystems != null)
		{
			// These entries replace existing ones for the same namespace and, unlike
			// addTypeSystem, their definitions are not loaded in advance.
			this.typeSystems.putAll(typeSystems);
		}
	}
	
	public TypeSystem getTypeSystem(String namespace) 
	{
		TypeSystem typeSystem = null;
		if(namespace != null)
		{
			typeSystem = typeSystems.get(namespace);
		}
		return typeSystem;
	}
	
	public Map<QName, TypeDefinition> getTypes(String namespace)
		throws TypeSystemException
	{
		// The namespace must already be registered; otherwise system is null and the next line
		// throws NullPointerException, whereas getTypeSystem returns null.
		TypeSystem system = typeSystems.get(namespace);
		return(system.getAllTypeDefinitions());
	}
	
	public int getTypeSystemsCount()
	{
		return typeSystems.size();
	}
	
	public Map<QName, TypeDefinition> getAllTypes() throws TypeSystemException
	{
		Map<QName, TypeDefinition> map = new HashMap<QName, TypeDefinition>();
		Iterator<Map.Entry<String, TypeSystem>> iter = typeSystems.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, TypeSystem> entry = iter.next();
			TypeSystem typeSystem = entry.getValue();
			// When two systems define the same QName, the one iterated later overwrites the
			// earlier entry, so HashMap iteration order decides which one is kept.
			map.putAll((typeSystem.getAllTypeDefinitions()));
		}
		
		return map;
	}
	
	private TypeSystemContext getTypeSystemContext()
		throws CatalogReaderException
	{
		URIResolver resolver = CatalogReader.getInstance().getURIResolver();
		// Each call builds a new context around the catalog's shared resolver, so each provider
		// gets its own context.
		return new TypeSystemContextImpl(null, resolver);
	}
}
