package com.galletro.caf.service.mapping;

import com.galletro.caf.util.cache.AdaptersLRUCache;
import com.galletro.caf.util.cache.CacheRepository;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.el.mapping.context.ThreadLocalContexts;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * The default impl class for handling the mapping for input, output and fault messages.
 * 
 * InputRuleSet handles the operations input mapping.
 * OutputRuleSet handles an operations output mapping.
 * FaultRuleSet handles all an operation's fault mappings.
 */
public class DefaultMessageMapper implements MessageMapper {

	private InputRuleSet inputRuleSet;
	private OutputRuleSet outputRuleSet;
	private FaultRuleSet faultRuleSet;
	private Properties[] properties;
	private Map<String, String> m_namespaceMap;
	private Log LOG = LogFactory.getLog(DefaultMessageMapper.class);
	private CacheRepository cacheRepository = new CacheRepository();
		
	public DefaultMessageMapper() {
		inputRuleSet   	= new DefaultInputRuleSet();
		outputRuleSet  	= new DefaultOutputRuleSet();
		faultRuleSet 	= new DefaultFaultRuleSet();
		properties 		= new Properties[3];
		m_namespaceMap 	= null;
	}

	//
	// MessageMapper Methods - delegate to the Rule Sets
	//
	
	/**
	 * Returns the input Mapping Manager for the given rule type.
	 */
	public MappingManager getInputMappingManager(String ruleType) {
		return inputRuleSet.getInputMappingManager(ruleType);
	}

	/*
	 * Executes the input mapping of the Operation for incoming data.
	 */
	public void executeInputMapping(MappingContext mappingContext) {
        /* Set the thread local context first.*/
        preExecution(mappingContext);
		try {
			inputRuleSet.executeInputMapping(mappingContext);
		} finally {
	        postExecution(mappingContext);
		}
	}

	/**
	 * Returns the output Mapping Manager for the given rule type.
	 */
	public MappingManager getOutputMappingManager(String ruleType){
		return outputRuleSet.getOutputMappingManager(ruleType);
	}

	/*
	 * Executes the output mapping of the Operation for outgoing data.
	 */
	public void executeOutputMapping(MappingContext mappingContext){
        // Set the thread local context first.
        preExecution(mappingContext);
		try {
			outputRuleSet.executeOutputMapping(mappingContext);
		} finally {
	        postExecution(mappingContext);
		}
	}

	/**
	 * Returns the fault Mapping Manager for the given Fault Name 
	 * and rule type.
	 */
	public MappingManager getFaultMappingManager(String name,String ruleType){
		return faultRuleSet.getFaultMappingManager(name,ruleType);
	}

	/*
	 * Executes the fault mapping of the Operation for outgoing data.
	 */
	public void executeFaultMapping(String faultName,
			                        MappingContext mappingContext){
        // Set the thread local context first.
        preExecution(mappingContext);
		try {
			faultRuleSet.executeFaultMapping(faultName, mappingContext);
		} finally {
	        postExecution(mappingContext);
		}
	}
	
	public Properties getProperties( int mapType){
        if (mapType == 0)
           return inputRuleSet.getProperties();
        else if (mapType == 1)
           return outputRuleSet.getProperties();
        else if (mapType == 2)
           return faultRuleSet.getProperties();
        return null;
	}
	
    public void setProperties(Properties properties, int mapType)
    {
        if (mapType == 0)
           inputRuleSet.setProperties(properties);
        else if (mapType == 1)
           outputRuleSet.setProperties(properties);
        else if (mapType == 2)
           faultRuleSet.setProperties(properties);        
    }

	public Map<String, String> getNamespaceMap(){
        return m_namespaceMap;
	}
	
    public void setNamespaceMap(Map<String, String> nsMap)
    {
        this.m_namespaceMap = nsMap;
    }
    
    
    /**
     *  This method sets the Mapping Context and an XML node cache to the
     * ThreadLocal variables, and is executed prior to any of the
     * mapping executions.
     */
    protected void preExecution(MappingContext mappingContext) {	
    		// Add the CacheRepository to the mappingContext
        	mappingContext.addObject(CacheRepository.class, cacheRepository);
            
            /* Create a XML cacheFactory for this parse session.*/
            AdaptersLRUCache cache = 
            		new AdaptersLRUCache("XML_NODE_CACHE");
            // Set the MappingContext and XML cacheFactory to the ThreadLocal
            ThreadLocalContexts.setThreadLocalContext("MAPPING_CONTEXT", mappingContext);
            ThreadLocalContexts.setThreadLocalContext("XML_NODE_CACHE", cache);
            
        }
    
    /**
     *  This method clears the MappingContext and XmlNodeCache ThreadLocal
     * variables, and is executed after the mapping executions.
     */
    protected void postExecution(MappingContext mappingContext) {
        // And clean up ThreadLocal, needs to be performed at end of mapping.
        Object key = mappingContext.getThreadLocalKeyToClear();
        ThreadLocalContexts.clearThreadLocalContext(key);
        ThreadLocalContexts.clearThreadLocalContext("MAPPING_CONTEXT");
        ThreadLocalContexts.clearThreadLocalContext("XML_NODE_CACHE");
        
        mappingContext.delObject(CacheRepository.class);
    }
}
