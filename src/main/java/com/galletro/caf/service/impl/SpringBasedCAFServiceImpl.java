/*
 * Sets up execution engines and dispatches service requests to them. Initialisation asks every
 * factory in the shared ExecutionEngineFactoryRegistry singleton to register engines into this
 * instance's ExecutionEngineRegistry. It then sets up a default engine separately, from the
 * singleton's default factory. At service time the routing context's service type, endpoint and
 * route pick an engine; when there is no service type, the default engine or the default factory's
 * manager is used. The factory list and default factory live in the singleton, so they must be set
 * before doInit runs.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.context.InitContext;
import com.galletro.caf.context.RoutingContext;
import com.galletro.caf.context.RoutingContextExtension;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.context.ServiceType;
import com.galletro.caf.context.handler.IdlContextHandler;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.exception.CafStopException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.service.ExecutionEngine;
import com.galletro.caf.service.ExecutionEngineContext;
import com.galletro.caf.service.ExecutionEngineFactory;
import com.galletro.caf.service.ExecutionEngineFactoryRegistry;
import com.galletro.caf.service.ExecutionEngineKey;
import com.galletro.caf.service.ExecutionEngineManager;
import com.galletro.caf.service.ExecutionEngineRegistry;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.MappingService;

import java.util.List;

public class SpringBasedCAFServiceImpl extends AbstractCAFService {
	
	
	/**
	 * Default engine used when a request has no service type. doInit fills it from the registry
	 * when the default factory registers one, and it takes precedence over the per-endpoint lookup
	 * in lookupDefaultExecutionEngine.
	 */
	private ExecutionEngine defaultExecutionEngine;
    private ExecutionEngineRegistry executionEngineRegistry;
    private MappingService mappingService;

    public SpringBasedCAFServiceImpl() { 
        super();
        idlContextHandler = new IdlContextHandler();
        executionEngineRegistry = new ExecutionEngineRegistry();
        setMappingService(MappingService.getInstance());
    }

    @Override
    protected void doInit(InitContext initContext) throws CafInitException,
            CafArchiveException, MappingException {
        this.initMappingFramework(initContext);
        // One context carries the init context, application context and mapping service to every
        // factory, so all engines registered below share the same mapping service.
        ExecutionEngineContext executionEngineContext = new ExecutionEngineContext(initContext, this.appContext, getMappingService());
        List<ExecutionEngineFactory> execEngineFactories = 
            ExecutionEngineFactoryRegistry.getInstance().getExecutionEngineFactoryList();
        for (ExecutionEngineFactory pf : execEngineFactories) {
        	// Regular factories register with the flag false; only the default factory below
        	// passes true.
        	pf.createAndRegisterExecutionEngines(executionEngineContext, executionEngineRegistry, false);
        }
        try
    	{
    	    if (defaultExecutionEngine == null)
    	    {
    			ExecutionEngineFactoryRegistry instance = ExecutionEngineFactoryRegistry.getInstance();
    			// If the default factory also appears in the regular list, it has already
    			// registered its engines with the flag false. In that case only an error is logged
    			// and no default engine is set up.
    			if (instance.getExecutionEngineFactoryList().contains(instance.getDefaultExecutionEngineFactory()))
    	    	{
    				if (LOG.isErrorEnabled())
    				{
    					LOG.error("The Default Execution Engine Factory is the default. It should not be added to" +
    					   " the 'property' List of Execution Engine Factories");
    				}
    	    	}
    			else
    			{
	        		instance.getDefaultExecutionEngineFactory().createAndRegisterExecutionEngines(executionEngineContext, executionEngineRegistry, true);
	    			// The registry may still hold no default after registration. Then the field
	    			// stays null and lookups fall back to the default factory's manager.
	    			if (executionEngineRegistry.getDefaultExecutionEngine() != null)
	    				defaultExecutionEngine = executionEngineRegistry.getDefaultExecutionEngine();
    			}
    	    }
    	    else
    	    {
    			// A default engine already held here is pushed into the registry rather than
    			// created again.
    			executionEngineRegistry.setDefaultExecutionEngine(defaultExecutionEngine);
    	    }
    	}
    	catch(Exception e)
    	{
    		LOG.warn("Unable to initialize the default ExecutionEngine.", e);
    		// A failure in the default-engine step is fatal only when no regular factory
    		// registered any manager; otherwise the service runs with the engines it has.
    		if(executionEngineRegistry.getExecutionEngineManagers().size() == 0)
    		{
    			throw new CafInitException("No ExecutionEngineFactory was configured on the " +
    	        		"CAF service node. Problem occurred while setting up the Framework", e);
    		}
    	}
    }

    @Override
    protected ExecutionEngine getExecutionEngine(ServiceContext serviceContext) throws CafServiceException {
        ExecutionEngine proc = null;
        RoutingContext routingContext = serviceContext.getRoutingContext();
        
        // A plain RoutingContext, or a null one, carries no service type, so it goes straight to
        // the default lookup.
        if(routingContext instanceof RoutingContextExtension){
        	RoutingContextExtension routingContextExtension = (RoutingContextExtension) routingContext;
        	
        	if(routingContextExtension != null)
        	{
            	ServiceType serviceType = routingContextExtension.getServiceType();
            	String endpointId = routingContextExtension.getEndpoint();
            	String routeId = routingContextExtension.getRoute();
            	
        		// Example: service type S, endpoint E and route R give key (S, E, R). A null
        		// service type skips the registry lookup and takes the default path instead.
        		ExecutionEngineKey keyToLookup = new ExecutionEngineKey(serviceType,endpointId,routeId);
    	        
        		if (serviceType != null)
        		{
        			proc = executionEngineRegistry.getExecutionEngine(keyToLookup);
        		}
        		else
        		{
        			if (LOG.isDebugEnabled())
        			{
        				LOG.debug("The 'ServiceType' value has not been specified in the request. So," +
	            				" we assume it to be of Default type. Will attempt to process using the Default");
    				}
        			proc = lookupDefaultExecutionEngine(proc,routingContextExtension);
    	        }
        	}
        }
        else{
        	proc = lookupDefaultExecutionEngine(proc,routingContext);
        }
    	// Both lookup paths can yield null, so this is the single place that turns a missing
    	// engine into a CafServiceException.
    	if(proc == null)
    		throw new CafServiceException("Could not find the appropriate ExecutionEngine, and no default ExecutionEngine was configured.");
        return proc;
    }
    
    /**
     * The proc argument is null at both call sites. The result is the default engine if one is
     * held; otherwise it is the engine found by the default factory's manager for key (null,
     * endpoint, route), or null when that manager is absent.
     */
    private ExecutionEngine lookupDefaultExecutionEngine(ExecutionEngine proc,RoutingContext routingContext) throws CafServiceException{ 
		if (defaultExecutionEngine != null)
		{
			LOG.info("Using the DefaultExecutionEngine for processing the Service Request");
			proc = defaultExecutionEngine;
		}
		else
		{
			if (routingContext == null)
				throw new CafServiceException("The RoutingContext information is null and hence could not be mapped to any valid registered Execution Engine.");
			String endpointId = routingContext.getEndpoint();
        	String routeId = routingContext.getRoute();
        	
	        // The managers map is keyed by service type, and the default factory's service type
	        // selects which manager to ask.
	        ExecutionEngineManager manager = executionEngineRegistry.getExecutionEngineManagers().
	       		get(ExecutionEngineFactoryRegistry.getInstance().getDefaultExecutionEngineFactory().getServiceType());
				
	        if (manager != null)
	        {
	        	ExecutionEngineKey key = new ExecutionEngineKey(null,endpointId,routeId);
	            proc = manager.lookupExecutionEngine(key);
	        }
		}
		return proc;
    }

    @Override
    protected void doDestroy() throws CafStopException {
        executionEngineRegistry.doDestroy();
    }

    @Override
    protected void doService(ServiceContext serviceContext, Description desc)
            throws MappingException, CafServiceException {
        ExecutionEngine execEngine = getExecutionEngine(serviceContext);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Created a Processor");
        }
        if (execEngine != null) { 
            // The description is stored under Description.class in the service context before
            // processing, so the engine can read it from there.
            serviceContext.addObject(Description.class, desc);
            execEngine.process(serviceContext);
        }
    }

    public void setIdlContextHandler(IdlContextHandler idlContextHandler) {
        this.idlContextHandler = idlContextHandler;
    }

    public IdlContextHandler getIdlContextHandler() {
        return idlContextHandler;
    }
    
    public void setExecutionEngineFactoryList(List<ExecutionEngineFactory> factories)
    {
    	// Writes to the singleton, so the list is shared by every instance and must be set before
    	// doInit runs.
    	ExecutionEngineFactoryRegistry.getInstance().setExecutionEngineFactoryList(factories);
    }
    
    /**
	 * @param mappingService the mappingService to set
	 */
	public void setMappingService(MappingService mappingService) {
		this.mappingService = mappingService;
	}
	
	public MappingService getMappingService() {
		// A null field, such as after setMappingService(null), falls back to the MappingService
		// singleton.
		if(this.mappingService != null)
			return this.mappingService;
		return MappingService.getInstance();
	}
	

	public void setDefaultExecutionEngineFactory(ExecutionEngineFactory defaultExecEngine)
	{
	    // Like the factory list, the default factory is stored in the singleton; doInit reads it
	    // from there to build the default engine.
	    ExecutionEngineFactoryRegistry.getInstance().setDefaultExecutionEngineFactory(defaultExecEngine);
	}

	public ExecutionEngineFactory getDefaultExecutionEngineFactory()
	{
		return ExecutionEngineFactoryRegistry.getInstance().getDefaultExecutionEngineFactory();
	}
}
