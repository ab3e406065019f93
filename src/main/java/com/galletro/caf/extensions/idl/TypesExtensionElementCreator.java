/*
 * Builds a type system for a types element and attaches it to a supplied extension element. It
 * wraps the resolver from the catalog reader and the base URI in a fresh context. Cache properties
 * and a cache manager are copied from the current runtime context. The provider then builds the
 * type system from the DOM source, and catalog or type-system failures are rethrown as OTHER_ERROR
 * core exceptions.
 */
package com.galletro.caf.extensions.idl;

import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.contexts.IDLRuntimeContext;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.idl.manager.CacheManager;
import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.util.CatalogReader;
import com.galletro.caf.util.CatalogReaderException;
import com.galletro.caf.util.resolver.URIResolver;

import java.net.URI;

import org.w3c.dom.Element;

public class TypesExtensionElementCreator {
	protected TypesElementExtension createTypeExtension ( 
			TypesElement typesEle, 
			XMLElement extEl, 
			TypesElementExtension extElement, 
			TypeProvider provider, 
			URI baseURI) throws IDLCoreException {
		try {
			Element ele = null;
			// The provider receives null when there is no extension XML element or its source is
			// not a DOM Element.
			if ( extEl != null ) {
				Object src = extEl.getSource();
				if ( src instanceof Element )
					ele = (Element)src;
			}
			URIResolver resolver = CatalogReader.getInstance().getURIResolver();
			TypeSystemContextImpl ctx = new TypeSystemContextImpl (typesEle, resolver);
            ctx.setBaseURI(baseURI);
            IDLRuntimeContext currentRuntimeCtx = IDLRuntimeContext.getCurrent();
            Object value = currentRuntimeCtx.getRuntimeObject(IDLConstants.IDL_RUNTIME_TS_CACHE_PROPS);
            // Stored even when null, so the provider sees the key's absence as a null property.
            ctx.setProperty(IDLConstants.IDL_RUNTIME_TS_CACHE_PROPS, value);
            // The runtime object under this key must be a CacheManager or null, otherwise the cast
            // throws.
            ctx.setTypeSystemCacheManager((CacheManager)currentRuntimeCtx.getRuntimeObject(IDLConstants.IDL_CACHE_MANAGER));
            
			// The type system is built before the extension element is touched, so a failure
			// leaves extElement unchanged.
			TypeSystem typeSystem = provider.getTypeSystem(ctx, ele);
			extElement.setTypeSystem(typeSystem);
			extElement.setParentElement(typesEle);
		}
		catch ( CatalogReaderException e ) {
			throw new IDLCoreException("OTHER_ERROR", e.getMessage());
		}
		catch ( TypeSystemException e ) {
			throw new IDLCoreException("OTHER_ERROR", e.getMessage());
		}
		// The same instance passed in is returned, now holding the type system and parent.
		return extElement;
	}
	
}
