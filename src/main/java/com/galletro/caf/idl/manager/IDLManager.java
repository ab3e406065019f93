package com.galletro.caf.idl.manager;

import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.IDLException;
import com.galletro.caf.idl.contexts.IDLInitContext;
import com.galletro.caf.idl.contexts.IDLRuntimeContext;
import com.galletro.caf.idl.contexts.IDLServiceContext;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.internal.IDLFactory;
import com.galletro.caf.idl.internal.IDLReader;
import com.galletro.caf.idl.internal.IDLSource;
import com.galletro.caf.idl.internal.IDLWriter;
import com.galletro.caf.typesystem.StandardTypeRepository;
import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.util.MessageFormatter;

import java.net.URI;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Entry point to the IDL framework.
 * 
 * This class is not synchronized; access to the caches
 * goes through a CacheManager.
 * 
 * IDLInitContext and IDLServiceContext are the two
 * contexts for this class. The IDLInitContext is used by 
 * the IDLManager to initialize the cache and other properties.
 * 
 * IDLServiceContext holds the parameters of a single
 * invocation, such as the IDL contents.
 */
public final class IDLManager {
	
	private IDLFactory idlFactory;
	private CacheManager cacheManager;
	
	/**
	 * Initializes the IDLManager: sets up the caches and the
	 * IDL factory and registers the type providers.
	 */
	public void init(IDLInitContext idlInitContext) throws IDLException {
		
		
		if (idlInitContext == null) {
			String msg = MessageFormatter.formatMessage(null, "IDLM001", 
					new Object[]{"IDLInitContext"}, 
					new String[] {"com.galletro.caf.idl.internal.IDLMessages"});			
			throw new IDLException("CONFIGURATION_ERROR", msg);
		}		
		
		Map<String, Object> initProps = idlInitContext.getProperties();
		
		cacheManager  = new CacheManager();
		cacheManager.init(initProps);
		
		idlFactory = new IDLFactory();
		idlFactory.setIdlInitContext(idlInitContext);

		//Load type providers to the StandardTypeRepository
		try {
			List<TypeProvider> listProviders = idlInitContext.getTypeProviders();
			if (listProviders != null) {
				Iterator<TypeProvider> providers = idlInitContext.getTypeProviders().iterator();				
				while (providers.hasNext()) {
					getStTypeRepo().addTypeProvider(providers.next());
				}		
			}
		} catch (TypeSystemException e) {
			throw new  IDLException("OTHER_ERROR", e.getMessage(), e.getCause());
		}
	}


	/**
	 * Gets the Description for the service, from the caches
	 * if possible, otherwise by reading the IDL.
	 */
	public Description getDescription(IDLServiceContext idlServiceContext) throws IDLException {

		if (idlServiceContext == null) {
			
			String msg = MessageFormatter.formatMessage(null, "IDLM001", 
					new Object[]{"IDLServiceContext"}, 
					new String[] {"com.galletro.caf.idl.internal.IDLMessages"});			
			throw new IDLException("CONFIGURATION_ERROR", msg);
		}		

		Description descComp = null;
		Map<String, Object> serviceProps = idlServiceContext.getServiceProperties();

		// The runtime context is set for this request and destroyed
		// once the processing is complete.
		
		try {
			
			IDLRuntimeContext currentContext = IDLRuntimeContext.getCurrent();
			currentContext.setProperty("idl.cache.manager", cacheManager);

			EnumSet<IDLConstants.RuntimeCacheOptions> idlCacheEnumSet = null;			
			EnumSet<IDLConstants.RuntimeCacheOptions> idlURICacheEnumSet = null;			
			
			if (serviceProps != null) {

				//1. Set IDLRuntimeContext props for this service.
				currentContext.setProperties(serviceProps);

				//2. Forward IDLRuntimeContext settings to cacheManager

				EnumSet<IDLConstants.RuntimeCacheOptions> tsCacheEnumSet = (EnumSet) serviceProps.get("idl.typesystem.runtime.cache.props");
				idlCacheEnumSet = (EnumSet) serviceProps.get("idl.description.runtime.cache.props");
				idlURICacheEnumSet = (EnumSet) serviceProps.get("idl.description.runtime.uri.cache.props");
				
				
				String tgt_ns = (String) serviceProps.get("idl.targetNamespace");
				
				//Get the cached copy 
				descComp = cacheManager.getDescriptionFromNSBasedCache(tgt_ns, idlCacheEnumSet);

				
				//clean caches
				cacheManager.clearIDLNSBasedCache(idlCacheEnumSet);
				cacheManager.clearIDLURIBasedCache(idlURICacheEnumSet);
				cacheManager.clearTSCache(tsCacheEnumSet);			
				
			} 
			
			if (descComp == null) {

				String idlURI = idlServiceContext.getIDLURI();
				if ((idlURI == null) || (idlURI.length()) == 0) {
					if (idlServiceContext.getIDLInputStream() == null ) {
						String msg = MessageFormatter.formatMessage(null, "IDLM002", null, 
								new String[] {"com.galletro.caf.idl.internal.IDLMessages"});			
						throw new IDLException("INVALID_IDL", msg);
					}
				} else {
					descComp = cacheManager.getDescriptionFromURIBasedCache(idlURI, idlURICacheEnumSet);		
				}
				
				if (descComp == null) {
				
					IDLReader idlReader = getIdlReader();
					if (idlReader == null) {
						
						String msg = MessageFormatter.formatMessage(null, "IDLM003", null, 
								new String[] {"com.galletro.caf.idl.internal.IDLMessages"});			
						throw new IDLException("CONFIGURATION_ERROR", msg);
					}

					if ((idlURI != null) && (idlURI.length()) != 0) {
						
						descComp = idlReader.readIDL(idlURI);
						if (descComp != null) {
							cacheManager.addToURICache(descComp, idlURI, idlURICacheEnumSet);
						}
					} else {
						//if idlInputStream != null
						if (idlServiceContext.getIDLInputStream() != null) {
							IDLSource idlSource = new IDLSource(getIdlFactory().getIdl10Context());

							InputSource source = new InputSource(idlServiceContext.getIDLInputStream());
							idlSource.setSource(source);
							URI dummy_idlURI = URI.create("file:///"); //placeholder base URI for stream input
							idlSource.setBaseUri(dummy_idlURI);
							
							descComp = idlReader.readIDL(idlSource);						
						}					
					}											
				}

			}
			
		} finally {
			//clean up IDLRuntime
			IDLRuntimeContext.destroyCurrent();
		}

		return descComp;
	}

	
	
	public IDLFactory getIdlFactory() {
		return idlFactory;
	}


	public IDLReader getIdlReader() throws IDLException {
		return idlFactory.getIDLReader();
	}

	public IDLWriter getIdlWriter() throws IDLException {
		return idlFactory.getIDLWriter();
	}

	public static StandardTypeRepository getStTypeRepo() throws IDLException {

		try {
			return StandardTypeRepository.getInstance();
		} catch (TypeSystemException e) {			
			throw new IDLException("OTHER_ERROR", e.getMessage(), e.getCause());
		}
	}

}
