package com.galletro.caf.typesystem;

import com.galletro.caf.idl.manager.CacheManager;
import com.galletro.caf.util.resolver.URIResolver;

import java.net.URI;
import java.util.Map;

public interface TypeSystemContext
{
	Map<String, String> getPrefixToNamespaceMap();
	Map<String, String> getNamespaceToPrefixMap();
	
	URIResolver getResolver();
	URI getBaseURI();
	
	void setDirty(boolean dirty);
	boolean isDirty();
	
	void setTypeSystemCacheManager(CacheManager cacheManager);
	CacheManager getTypeSystemCacheManager();
	
	//Helper methods to be used to transact data in addition to the context
	void setProperty(String key, Object value);
	
	Object getProperty(String key);
}
