/*
 * Builds the Camel-backed execution engine, registers it under this factory's service type and
 * optionally makes it the default. The engine's initialize resolves the Spring-managed
 * CamelContext, a MappingContextHandler and a ProducerTemplate and stores them in the factory's
 * fields. For each service call, process then builds a fresh synchronous or async CafProcessor
 * from those fields, so initialize must run before process. The manager holds one engine and
 * ignores lookup keys.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.InitContext;
import com.galletro.caf.context.InitContextAware;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.context.ServiceType;
import com.galletro.caf.context.handler.MappingContextHandler;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.exception.CafStopException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.service.CafAsyncCallback;
import com.galletro.caf.service.CafProcessor;
import com.galletro.caf.service.ExecutionEngine;
import com.galletro.caf.service.ExecutionEngineContext;
import com.galletro.caf.service.ExecutionEngineFactory;
import com.galletro.caf.service.ExecutionEngineManager;
import com.galletro.caf.service.ExecutionEngineRegistry;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.mapping.MappingException;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.spi.EndpointStrategy;
import org.apache.camel.spi.PackageScanClassResolver;
import org.apache.camel.spring.SpringCamelContext;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class DefaultExecutionEngineFactory extends AbstractExecutionEngineFactory
        implements ExecutionEngineFactory {

    private Log LOG = LogFactory.getLog(DefaultExecutionEngineFactory.class);
    private SpringCamelContext camelContext;
    private ProducerTemplate producerTemplate;
    private MappingContextHandler mappingContextHandler;


    public DefaultExecutionEngineFactory() {
        // Engines from this factory are registered under WEBSERVICE unless setServiceType is
        // called again.
        setServiceType(ServiceType.WEBSERVICE);
    }

    public void createAndRegisterExecutionEngines(
            ExecutionEngineContext context,
            ExecutionEngineRegistry engineRegistry,
            boolean isDefault)
        throws MappingException,
               CafInitException,
               CafArchiveException {
        
        // Initialized before registration, so a failing initialize leaves the registry untouched.
        CamelBasedExecutionEngine executionEngine = new CamelBasedExecutionEngine();
        executionEngine.initialize(context);
        
        if(LOG.isDebugEnabled()) {
        	LOG.debug("Created ExecutionEngine : " + executionEngine.getId());
        }
        
        CamelExecutionEngineManager camelExecutionManager = new CamelExecutionEngineManager();
        engineRegistry.addExecutionEngineManager(getServiceType(), camelExecutionManager);
        // This manager ignores the key and stores the engine as its only one.
        camelExecutionManager.addExecutionEngine(null, executionEngine);

        if (isDefault) {
        	if (LOG.isDebugEnabled()) {
        		LOG.debug("The Camel Based Execution Engine Factory has been set up as default." +
        				"Setting a unique value for the default CamelExecutionEngine");
        	}
            engineRegistry.setDefaultExecutionEngine(executionEngine);
        }
        
    }
    
    /**
     * Its state lives in the enclosing factory's fields, so a second engine built by the same
     * factory would replace the shared Camel context, template and mapping handler.
     */
    private class CamelBasedExecutionEngine extends AbstractAdaptersExecutionEngine {

        
        public void initialize(Object initializer) throws MappingException,
                                                          CafInitException,
                                                          CafArchiveException {
        	ExecutionEngineContext executionEngineContext = (ExecutionEngineContext)initializer;
            final InitContext initContext = executionEngineContext.getInitContext();
            boolean optimizeForMultiThreadedEnvironment = false;
            // Only a Boolean true enables the option. A String "true" is not equal to the boxed
            // true, so it leaves the flag false.
            if(initContext.getProperty("OptimizeForMultiThreadedEnvironment") != null ){
            	if(initContext.getProperty("OptimizeForMultiThreadedEnvironment").equals(true)){
            		optimizeForMultiThreadedEnvironment = true;
            	}
            }
            mappingContextHandler = new MappingContextHandler(optimizeForMultiThreadedEnvironment);
            
            // The mapping init context is processed before anything Camel-related, so a mapping
            // error aborts initialization before the Camel context is touched.
            mappingContextHandler.processMappingInitContext(initContext.getMappingInitContext());

            ApplicationContext appContext = (ApplicationContext) executionEngineContext.getApplicationContext();
            String[] beanNames = appContext.getBeanNamesForType(CamelContext.class);
            if (beanNames == null || beanNames.length == 0) {
                throw new CafInitException(MessageFormatter.formatMessage(null,
                		"EXP_CAF0006", null,
                		CafConstants.CAF_MESSAGES));
            }
            // With several CamelContext beans, the first name Spring returns is used. That bean
            // must be a SpringCamelContext or the cast below fails.
            if (beanNames.length > 1) {
                // If there is more than one camel context, log a warning.
                LOG.warn(MessageFormatter.formatMessage(null,
                		"CAF011",null,
                		CafConstants.CAF_MESSAGES));
            }
            camelContext = (SpringCamelContext) appContext.getBean(beanNames[0]);
            // An optional resolver supplied through the Spring-related context replaces Camel's
            // package scan class resolver.
            if(initContext.getSpringRelatedContext() != null) {
                Object packageScanClassResolver = initContext.getSpringRelatedContext().getProperty("CAMEL_PACKAGE_SCAN_CLASS_RESOLVER");
                if (packageScanClassResolver != null) {                
                    camelContext.setPackageScanClassResolver((PackageScanClassResolver)packageScanClassResolver);
                }
            }
            // If this endpoint implements InitContextAware interface then set this instance of InitContext
            // in the endpoint so that the endpoint can use it to derive data that might be useful to it.
            camelContext.addRegisterEndpointCallback(new EndpointStrategy() {
				// Returning the same endpoint leaves Camel's registration unchanged; the callback
				// only injects the InitContext.
				public Endpoint registerEndpoint(String uri, Endpoint endpoint) {
					if(endpoint instanceof InitContextAware) {
						((InitContextAware)endpoint).setInitContext(initContext);
					}
					return endpoint;
				}
            	
            });
            // Created last, from the resolved Camel context. Every processor built by
            // createCafProcessor shares this template.
            producerTemplate = camelContext.createProducerTemplate();
        }

      
        public String getId() {
            return "DEFAULT_CAF_EXECUTION_ENGINE";
            
        }

        
        public void process(Object serviceData) throws CafServiceException, MappingException {
            ServiceContext serviceContext = (ServiceContext)serviceData;
            // The Description must be stored in the service context under its class; if it is
            // missing, the processor receives null.
            Description desc = (Description)serviceContext.getObject(Description.class);
            CafProcessor cafProcessor = createCafProcessor(serviceContext);
            cafProcessor.process(serviceContext, desc);
            
        }


        /**
         * A new processor is built for each call, so each call gets its own mapContexts array.
         */
        public CafProcessor createCafProcessor(ServiceContext serviceContext) {
            CafProcessor cafProcessor=null;
            
            //Check to see if this is an async invocation case.
            //PRODUCT_CALLBACK must contain the CafAsyncCallback instance.
            
            boolean isAsync = serviceContext.getObject("IS_ASYNC") != null && ((String)serviceContext.getObject("IS_ASYNC")).equalsIgnoreCase("true"); 
            // IS_ASYNC must be a String, and a value like "TRUE" also selects async. A missing
            // PRODUCT_CALLBACK still yields an async processor, just without a callback.
            if ( isAsync ) {
                CafAsyncCallback callback = (CafAsyncCallback)serviceContext.getObject("PRODUCT_CALLBACK"); 
                cafProcessor = new DefaultAsyncCafProcessor(camelContext, producerTemplate, mappingContextHandler,callback);
            } else 
            	cafProcessor = new DefaultCafProcessor(camelContext, producerTemplate, mappingContextHandler);

            return cafProcessor;
        }
        

        
        public void destroy() throws CafStopException {
        	// Stopping is skipped if initialize never set the context. A stop failure is wrapped
        	// in a CafStopException that keeps the cause.
        	if (camelContext != null) {
        		LOG.info(MessageFormatter.formatMessage(null,
        				"CAF100", null,
        				CafConstants.CAF_MESSAGES));
    			try {
					camelContext.stop();
				} catch (Exception e) {
					throw new CafStopException(MessageFormatter.formatMessage(null,
							"EXP_CAF0008", null,
							CafConstants.CAF_MESSAGES), e);
				}
        	}
        }
    }

    private class CamelExecutionEngineManager implements ExecutionEngineManager {

        private ExecutionEngine camelExecutionEngine;
        
        /**
         * Returns the single stored engine for any key, or null before any add or after a removal.
         */
        public ExecutionEngine lookupExecutionEngine(Object key) {
            return camelExecutionEngine;
        }

        /**
         * A later add replaces the previous engine, whatever the key.
         */
        public void addExecutionEngine(Object key, ExecutionEngine engine) {
            this.camelExecutionEngine = engine;
        }
        
        public ExecutionEngine getCamelExecutionEngine(){
        	return camelExecutionEngine;
        }
        
        /**
         * Requires an engine to be held, and both removal methods clear it, so this must be called
         * before removing.
         */
        public void destroyAllExecutionEngine() throws CafStopException{
        	getCamelExecutionEngine().destroy();
        }

        
        public void removeExecutionEngine(Object key) {
        	camelExecutionEngine=null; 
        }
        
        public void removeExecutionEngine(ExecutionEngine engine) {
        	camelExecutionEngine=null; 
        }
        
    }
}
