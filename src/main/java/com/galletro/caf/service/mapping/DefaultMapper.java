/*
 * Adapts the generic AbstractMapper to service contexts. It builds each MappingContext with the
 * framework's log-queue setting. It copies a ServiceContext's objects into the context and adds a
 * fresh InvocationContext, then sends execution to a MessageMapper according to the mapping type.
 * The result is the input parameter maps gathered in that InvocationContext. The mapping file or
 * XML comes from the ServiceContext's MappingServiceContext; any other context type yields null
 * for both.
 */
package com.galletro.caf.service.mapping;

import com.galletro.caf.context.MappingServiceContext;
import com.galletro.caf.context.ServiceContext;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingModel;
import com.galletro.mapping.service.impl.AbstractMapper;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Default Impl
 * 
 */
public class DefaultMapper extends AbstractMapper<Object, Map<String, ParameterMap>> 
{	
    /**
     * Stays false unless the framework is an AbstractMappingFramework that reports the log message
     * queue as enabled.
     */
    private boolean enableLogMessageQueue = false;
    
    public DefaultMapper(MappingFramework mappingFramework) {
        super(mappingFramework);
        if (mappingFramework instanceof AbstractMappingFramework) {
         enableLogMessageQueue = ((AbstractMappingFramework)mappingFramework).isEnableLogMessageQueue();
        }
    }
	
    protected MappingContext newMappingContext() {
        return new MappingContext(enableLogMessageQueue);
    }
    
    @Override
    protected void populateMappingContext(Object context, MappingContext mappingContext) {
    	
    	// Pass the framework's multi-threading setting on to the mapping context.
    	if (getMappingFramework() instanceof DefaultMappingFramework) {
    		// Stored under a string key and only for a DefaultMappingFramework; with other
    		// frameworks this key is not added at all.
    		mappingContext.addObject("OptimizeForMultiThreadedEnvironment", 
    				((DefaultMappingFramework)getMappingFramework()).isOptimizeForMultiThreadedEnvironment()); 
    	}
          	
    	if (context instanceof ServiceContext) {
        ServiceContext serviceContext = (ServiceContext)context;
        // Populate the mapping context objects, if there are any
        Map<?, ?> coMap = serviceContext.getObjectMap(); 
        // Every entry of the service context's object map is copied under its own key.
        for (Object key : coMap.keySet()) {
            mappingContext.addObject(key, coMap.get(key));
        }

        // Added after the copied entries, so the ServiceContext itself is reachable by its class.
        mappingContext.addObject(ServiceContext.class, serviceContext);                         	
    	}
        
        //Create an InvocationContext for storing the information like Fault Name
        //to be used when executing the fault mappings.
        InvocationContext invocationContext = new InvocationContextImpl();
        // A new InvocationContext is made on every call. DefaultInputRuleSet later registers each
        // rule type's input ParameterMap in it.
        mappingContext.addObject( InvocationContext.class, invocationContext);
    }
    
    
    @Override
    protected void executeMapping(MappingModel model, Mapper.MAPPING_TYPE type, MappingContext mappingContext) 
    {
    	// Models that are not a MessageMapper are skipped without error, as are mapping types
    	// other than INPUT, OUTPUT and FAULT.
    	if (model instanceof MessageMapper) 
        {
    		MessageMapper msgMapper = (MessageMapper)model;
    		if( Mapper.MAPPING_TYPE.INPUT.equals( type ) )
    		{
    			msgMapper.executeInputMapping(mappingContext);
    		}
    		else if( Mapper.MAPPING_TYPE.OUTPUT.equals( type ) )
    		{
    			msgMapper.executeOutputMapping(mappingContext);
    		} 
    		else if( Mapper.MAPPING_TYPE.FAULT.equals( type ) )
    		{
    			// The fault name is passed in through the mapping context
    			String faultName = (String)mappingContext.getObject("FAULT_NAME");
    			// The fault name is read from the "FAULT_NAME" entry, which the caller must have
    			// placed in the mapping context; if it is absent, null is passed on.
    			msgMapper.executeFaultMapping(faultName, mappingContext);
    		}
        }
    }

    @Override
    protected String getMappingFile(Object context) 
    {
    	// getMappingParserContext returns null for contexts that are not a ServiceContext, so this
    	// method then returns null.
    	MappingServiceContext mappingServiceContext = (MappingServiceContext) 
															getMappingParserContext(context);
    	if (mappingServiceContext != null) {
    		return mappingServiceContext.getMappingFile();
    	}
    	
    	return null;
    }

    @Override
    protected Element getXMLMapping(Object context) throws MappingException 
    {
        MappingServiceContext mappingServiceContext = (MappingServiceContext) 
                getMappingParserContext(context);
        if (mappingServiceContext != null) {
            return mappingServiceContext.getXmlMapping();
        }
        
        return null;
    }
    
    @Override
    protected Map<String, ParameterMap> populateMappingResponse(MappingModel model, 
    											MappingContext mappingContext, Object context)
    {
    	InvocationContext invocationContext = 
			(InvocationContext) mappingContext.getObject(InvocationContext.class);
    	// Returns the input parameter maps whatever the mapping type was.
    	return invocationContext.getInputParameterMap();
    }
    
    protected Object getMappingParserContext(Object context)
    {
    	MappingServiceContext mappingServiceContext = null;
    	// Only a ServiceContext can supply a MappingServiceContext; any other object leaves this
    	// null.
    	if (context instanceof ServiceContext) {
    		mappingServiceContext = ((ServiceContext)context).getMappingServiceContext();
    	}
    	return mappingServiceContext;
    }

	@Override
	protected void populateInputData(Object objToMap, MappingContext mappingContext) {		
		// The object to map is stored under the "IN_BODY" key.
		mappingContext.addObject("IN_BODY", objToMap);		
	}
}
