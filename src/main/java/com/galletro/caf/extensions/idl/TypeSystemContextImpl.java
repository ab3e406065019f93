/*
 * Carries the lookup state a type provider needs while building a type system for a types element.
 * That state is namespace/prefix maps seeded from the element's in-scope declarations, a property
 * bag, a URI resolver, a cache manager and the description's base URI. The maps and the property
 * bag are held live, and the getters return them directly. When the context turns dirty, it makes
 * the parent types element refresh by adding and removing a schema that does nothing.
 */
package com.galletro.caf.extensions.idl;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.idl.manager.CacheManager;
import com.galletro.caf.idl.schema.Schema;
import com.galletro.caf.idl.types.NamespaceDeclaration;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemContext;
import com.galletro.caf.util.resolver.URIResolver;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class TypeSystemContextImpl implements TypeSystemContext {
	private Map<String,String> namespaceToPrefix;
	private Map<String,String> prefixToNamespace;
	private boolean isDirty;
	private TypesElement parentEle;
	private Map<String,Object> props;
	private URIResolver resolver;
	private CacheManager cacheManager;
    // The base URI in this context corresponds to the base URI of the
    // containing IDL description
    private URI baseURI;
	
	//This dummy is needed as a way of invoking a update against a type system
	private Schema emptyDummySchema = new Schema() {

		// Every method of this schema returns null or does nothing, so adding and removing it
		// changes no content.
		public TypeSystem addTypeSystem() throws IDLCoreException {
			return null;
		}

		public URI getNamespace() {
			return null;
		}

		public TypeSystem getTypeSystem() {
			return null;
		}

		public void setNamespace(URI ns) {
		}

		public void updateModel() {
		}
		
	};

	public TypeSystemContextImpl(TypesElement typesEle, URIResolver uriResolver){
		// All three maps start empty, so lookups before any seeding return null rather than
		// failing.
		namespaceToPrefix = new HashMap<String,String>();
		prefixToNamespace = new HashMap<String,String>();
		props = new HashMap<String,Object>();
		setResolver(uriResolver);
		if ( typesEle != null) {
			parentEle = typesEle;
			// Seeding happens only with a non-null types element, which is also what setDirty
			// needs to trigger a refresh.
			updateCtxNamespaceMaps(typesEle);
		}
	}
    
    public void setBaseURI(URI baseURI)
    {
        this.baseURI = baseURI;
    }
    
    public URI getBaseURI()
    {
        return this.baseURI;
    }
	
	public void addNamespaceToPrefixMap(String namespace, String prefix) {
		// A later put for the same namespace replaces its prefix.
		this.namespaceToPrefix.put(namespace, prefix);
	}
	
	public Map<String, String> getNamespaceToPrefixMap() {
		return this.namespaceToPrefix;
	}
	
	public void addPrefixToNamespaceMap (String prefix, String namespace) {
		this.prefixToNamespace.put(prefix, namespace);
	}

	public Map<String, String> getPrefixToNamespaceMap() {
		return this.prefixToNamespace;
	}

	public void setDirty(boolean dirty) {
		// Only a change from clean to dirty with a known parent triggers the add/remove refresh,
		// so repeated setDirty(true) calls refresh once until the flag is reset to false.
		if ( dirty && !isDirty && this.parentEle != null ){
			//add the schema to the current scope...its irrelevant what schema it is
			this.parentEle.addSchema(emptyDummySchema);
			//remove it...this will update the typesystem and thus reset the navigator
			this.parentEle.removeSchema(emptyDummySchema);
		}
		
		isDirty = dirty;
	}

	public boolean isDirty() {
		return isDirty;
	}
	
	private void updateCtxNamespaceMaps (TypesElement typesEle) {
		if ( typesEle != null ) {
			NamespaceDeclaration[] decl = typesEle.getInScopeNamespaces();
			for ( int i=0; i<decl.length; i++ ) {
				// A declaration without a namespace URI is stored with a null namespace, which
				// HashMap accepts as a key and value.
				String ns = null;
				URI nsURI = decl[i].getNamespaceURI();
				if ( nsURI != null )
					ns = nsURI.toString();
				String prefix = decl[i].getPrefix();
				// If two prefixes bind the same namespace, for example a then b, namespaceToPrefix
				// keeps b while prefixToNamespace keeps both.
				this.addNamespaceToPrefixMap(ns, prefix);
				this.addPrefixToNamespaceMap(prefix, ns);
			}
		}
	}
	
	public void setResolver(URIResolver uriResolver){
		this.resolver = uriResolver; 
	}
	
	public URIResolver getResolver(){
		return this.resolver;
	}
	
	public Object getProperty(String name) {
		// An unknown name yields null.
		return this.props.get(name);
	}

	public void setProperty(String name, Object value) {
		this.props.put(name, value);
	}

    @Override
    public CacheManager getTypeSystemCacheManager() 
    {
        return this.cacheManager;
    }

    @Override
    public void setTypeSystemCacheManager(CacheManager cacheManager) 
    {
        this.cacheManager = cacheManager;
    }
}
