package com.galletro.caf.service;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.InitContext;
import com.galletro.caf.context.InitContextAware;
import com.galletro.caf.context.RefreshContext;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.context.SpringRelatedContext;
import com.galletro.caf.context.handler.MappingContextHandler;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafStopException;
import com.galletro.caf.service.impl.DefaultAsyncCafProcessor;
import com.galletro.caf.service.impl.DefaultCafProcessor;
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

/**
 * This class enables agnostic processing with the Camel to enable processing under generic Camel EIPs / Patterns
 * 
 *
 */
public class CafInitializer
{
    private SpringCamelContext camelContext;
    
    private ProducerTemplate producerTemplate;
    
    private Log LOG = LogFactory.getLog(CafInitializer.class);
     
    private MappingContextHandler mappingContextHandler;
    
    /**
     * Validate all Camel related objects like camelContext before proceeding. 
     * We should also consider the scenario, where there are more than one SpringCamelContext object defined
     *  
     * Defer all initialization activity to this method when we have a initialized CamelContext
     * @param initContext
     * @param appContext
     * @throws CafInitException
     */
    public void initCaf(final InitContext initContext, final ApplicationContext appContext) throws CafInitException, MappingException
    {
    	//Initialize mapping component
    	initializeMappingComponent(initContext);
        SpringRelatedContext springRelatedContext = initContext.getSpringRelatedContext();
        //Lookup camelContext object, fail if none is available
        String[] beanNames = appContext.getBeanNamesForType(CamelContext.class);
		if((beanNames == null) || (beanNames.length == 0))
		{
			throw new CafInitException(MessageFormatter.formatMessage(null, "EXP_CAF0006", null, CafConstants.CAF_MESSAGES));
		}
		
        if(beanNames.length > 1)
        {
        	LOG.warn(MessageFormatter.formatMessage(null, "CAF011", null, CafConstants.CAF_MESSAGES));
        }
        
        //Assign appropriate CamelContext from available ones
        this.camelContext = (SpringCamelContext)appContext.getBean(beanNames[0]);
         
        if(springRelatedContext != null) {
        	Object property = springRelatedContext.getProperty("CAMEL_PACKAGE_SCAN_CLASS_RESOLVER");
        	if(property != null) {
        		camelContext.setPackageScanClassResolver((PackageScanClassResolver)property);
        	}
        }
		camelContext.addRegisterEndpointCallback(new EndpointStrategy()
		{
			@Override
			public Endpoint registerEndpoint(String uriDefinition, Endpoint endpoint)
			{
				if(endpoint instanceof InitContextAware)
				{
					InitContextAware initContextAware = (InitContextAware)endpoint;
					initContextAware.setInitContext(initContext);
				}

				return endpoint;
			}
		});
         
        //By default we are using the SpringCamelContext to create the producer template
        //Need to make it configurable if other container user wanted to initialize the 
        //Producer Template
        this.producerTemplate = camelContext.createProducerTemplate();
    }
    
    /**
     * Create processor for given parameters and return
     * @param serviceContext
     * @return CafProcessor
     */
    public CafProcessor createProcessor(final ServiceContext serviceContext)
    {
    	CafProcessor cafProcessor = null;
    	
    	boolean isAsync = serviceContext.getObject("IS_ASYNC") != null &&
				((String)serviceContext.getObject("IS_ASYNC")).equalsIgnoreCase("true");
    	if(isAsync) 
    	{
    		CafAsyncCallback callback = (CafAsyncCallback)serviceContext.getObject("PRODUCT_CALLBACK");
    		cafProcessor = new DefaultAsyncCafProcessor(camelContext, producerTemplate, mappingContextHandler, callback);
    	}
    	else
    	{
    		cafProcessor = new DefaultCafProcessor(camelContext, producerTemplate, mappingContextHandler);
    	}
    		
        return cafProcessor;
    }

    public void refreshCaf(RefreshContext refreshContext) throws Exception {
        
    }
    
    public void stopCaf() throws CafStopException
    {
    	if(camelContext != null)
    	{
            LOG.info(MessageFormatter.formatMessage(null, "CAF100", null, CafConstants.CAF_MESSAGES));
            try 
            {
				camelContext.stop();
			} 
            catch (Exception exception)
			{
	            throw new CafStopException(MessageFormatter.formatMessage(null, "EXP_CAF0008", null, CafConstants.CAF_MESSAGES), exception);
			}
    	}
    }
    
    private void initializeMappingComponent(InitContext initContext) throws MappingException
    {
    	boolean optimizeForMultiThreadedEnvironment = false;
    	if((initContext.getProperty("OptimizeForMultiThreadedEnvironment") != null) && (initContext.getProperty("OptimizeForMultiThreadedEnvironment").equals(true)))
    	{
    		optimizeForMultiThreadedEnvironment = true;
    	}

    	mappingContextHandler = new MappingContextHandler(optimizeForMultiThreadedEnvironment);
    	mappingContextHandler.processMappingInitContext(initContext.getMappingInitContext());
    }
}
