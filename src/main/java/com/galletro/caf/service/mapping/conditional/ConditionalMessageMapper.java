package com.galletro.caf.service.mapping.conditional;

import com.galletro.caf.service.mapping.AdaptersMappingModel;
import com.galletro.caf.service.mapping.DefaultParameterMaps;
import com.galletro.caf.service.mapping.InvocationContext;
import com.galletro.caf.service.mapping.MessageMapper;
import com.galletro.caf.service.mapping.ParameterMaps;
import com.galletro.caf.util.cache.CacheRepository;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.mapping.conditionalRule.processing.ConditionalRuleSetExecutor;

import java.util.Map;
import java.util.Properties;

/**
 * MessageMapper implementation that executes conditional rule sets.
 *
 */
public class ConditionalMessageMapper implements MessageMapper {

	//The cacheRepository will be added into every mapping context during the mapping process.
    private CacheRepository cacheRepository = new CacheRepository();
    
    //Namespace Map
    private Map<String,String> m_namespaceMap;

    private AdaptersMappingModel adaptersMappingModel;
    
    private ConditionalRuleSetExecutor executor;
    
    
	public ConditionalMessageMapper(AdaptersMappingModel adaptersMappingModel,
			ConditionalRuleSetExecutor executor) {
		this.adaptersMappingModel = adaptersMappingModel;
		this.executor = executor;
	}
	
	public AdaptersMappingModel getMappingModel() {
		return adaptersMappingModel;
	}

	public MappingManager getInputMappingManager(String ruleType) {
		return null;
	}

	public void executeInputMapping(MappingContext mappingContext) {
		mappingContext.addObject(CacheRepository.class, cacheRepository);
		
        //add a parameter maps to mapping context
        InvocationContext invContext =
            (InvocationContext)mappingContext.getObject(InvocationContext.class);
        if(invContext != null){
            DefaultParameterMaps maps =
                new DefaultParameterMaps(invContext.getInputParameterMap());
            mappingContext.addObject(ParameterMaps.class, maps);
        }        
        
        executor.executeRuleSet(adaptersMappingModel.getInputRuleSet(), mappingContext);
        
        //clean up the parameter map and cacheRepository from the mapping context.
        mappingContext.delObject(ParameterMaps.class);		

        //clean the cacheRepository
        mappingContext.delObject(CacheRepository.class);
        
	}

	public MappingManager getOutputMappingManager(String ruleType) {
		return null;
	}

	public void executeOutputMapping(MappingContext mappingContext) {
		mappingContext.addObject(CacheRepository.class, cacheRepository);
		
        //add a parameter maps to mapping context
        InvocationContext invContext =
            (InvocationContext)mappingContext.getObject(InvocationContext.class);
        if(invContext != null){
            DefaultParameterMaps maps =
                new DefaultParameterMaps(invContext.getOutputParameterMap());
            mappingContext.addObject(ParameterMaps.class, maps);
        }

		executor.executeRuleSet(adaptersMappingModel.getOutputRuleSet(), mappingContext);
		        
        //clean up the parameter map and cacheRepository from the mapping context.
        mappingContext.delObject(ParameterMaps.class);		

        //clean the cacheRepository
        mappingContext.delObject(CacheRepository.class);
        
	}

	public MappingManager getFaultMappingManager(String faultName, String ruleType) {
		return null;
	}

	public void executeFaultMapping(String faultName, MappingContext mappingContext) {
		mappingContext.addObject(CacheRepository.class, cacheRepository);
		
        //add a parameter maps to mapping context
        InvocationContext invContext =
            (InvocationContext)mappingContext.getObject(InvocationContext.class);
        if(invContext != null){
            DefaultParameterMaps maps =
                new DefaultParameterMaps(invContext.getFaultParameterMaps().get(faultName));
            mappingContext.addObject(ParameterMaps.class, maps);
        }

		executor.executeRuleSet(adaptersMappingModel.getFaultRuleSet(faultName), mappingContext);
		        
        //clean up the parameter map and cacheRepository from the mapping context.
        mappingContext.delObject(ParameterMaps.class);		

        //clean the cacheRepository
        mappingContext.delObject(CacheRepository.class);
        
	}

	public void setProperties(Properties properties, int mapTypeInputOutput) {
	}
	
	public Properties getProperties(int mapTypeInputOutput) {
		return null;
	}

	
	public Map<String,String> getNamespaceMap(){
		return m_namespaceMap;
	}	
	public void setNamespaceMap(Map<String,String> nsMap){
		m_namespaceMap = nsMap;
	}
}
