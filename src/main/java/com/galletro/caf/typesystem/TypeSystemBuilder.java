package com.galletro.caf.typesystem;

import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.manager.CacheManager;

import java.util.EnumSet;

public class TypeSystemBuilder {

	/**
	 * Looks up the type system for the given namespace in the cache manager
	 * registered with the type system context.
	 * 
	 * @return the cached type system, or null if there is no context, no
	 *         cache manager or no cached type system.
	 */
	public static TypeSystem getKnownTypeSystem(TypeSystemContext typeSystemContext, String targetNamespace){

            TypeSystem ts = null;

            if (typeSystemContext != null){
                // Gather flags (incremental loading etc) that will used by the
                // cache manager
		EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnum =
                    (EnumSet<IDLConstants.RuntimeCacheOptions>)typeSystemContext.getProperty("idl.typesystem.runtime.cache.props");
                
                CacheManager cacheManager = typeSystemContext.getTypeSystemCacheManager();
                if (cacheManager != null) {
                    ts = cacheManager.getTypeSystemFromCache(targetNamespace, idlCacheEnum);
                }

            }

            return ts;

	}
	
	/**
	 * Methods adds the Type System to the cache. A cache manager is found from the Type System Context, which
	 * in turn adds the type system into the cache. 
	 * @param typeSystem
	 */
	public static void addToCache(TypeSystem typeSystem){
		if (typeSystem != null){
			TypeSystemContext typeSystemContext = typeSystem.getTypeSystemContext();
			if (typeSystemContext != null){
				// Gather flags (incremental loading etc) that will used by the
		       // cache manager
				EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnum = 
				   (EnumSet<IDLConstants.RuntimeCacheOptions>)typeSystemContext.getProperty("idl.typesystem.runtime.cache.props");

				CacheManager cacheManager = typeSystemContext.getTypeSystemCacheManager();
				if (cacheManager != null) {
					cacheManager.addToCache(typeSystem, idlCacheEnum);
				}
			}
		  
		}
	}
}
