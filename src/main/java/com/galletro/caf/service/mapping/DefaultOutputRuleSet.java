/*
 * Keeps one MappingManager per rule type for output mapping and runs them all against a shared
 * MappingContext. getOutputMappingManager creates and registers a manager the first time a rule
 * type is asked for, and only registered types take part in executeOutputMapping. For each type,
 * the invocation context's output parameter map for that type (created if absent) and any set
 * Properties are added to the mapping context just before that type's manager runs.
 */
package com.galletro.caf.service.mapping;

import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.mapping.conditionalRule.model.impl.DefaultRuleStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DefaultOutputRuleSet extends DefaultRuleStrategy implements OutputRuleSet
{
    //Output mapping manager
    private Map<String, MappingManager> m_outputManager = new HashMap<String, MappingManager>();
    
    private Map<String, String> m_namespaceMap;

    /**
     * The Properties to pass during Mapping.
     */
    private Properties properties;


	public DefaultOutputRuleSet(){
		super();
	}

    @Override
	public MappingManager getOutputMappingManager(String ruleType)
    {
        // Asking for an unknown rule type stores a fresh manager, so a later executeOutputMapping
        // also runs that type even if no rules were ever added to it.
        if (m_outputManager.containsKey(ruleType))
        {
            return m_outputManager.get(ruleType);
        }
        else
        {
            MappingManager mappingManager = new MappingManager();
                m_outputManager.put(ruleType, mappingManager);
            return mappingManager;
        }
    }

    @Override
	public void executeOutputMapping(MappingContext mappingContext)
    {     
    	
        // Expects an InvocationContext stored in the mapping context under its class key.
        InvocationContext invContext = (InvocationContext) mappingContext.getObject(InvocationContext.class);
        // Iterates a HashMap key set, so rule types run in no fixed order.
        Set<String> ruleTypesList = m_outputManager.keySet();

        for (String ruleType : ruleTypesList)
        {
            ParameterMap paramMap = invContext.getOutputParameterMap(ruleType);
            if (paramMap == null)
            {
                paramMap = new DefaultParameterMap();
                invContext.setOutputParameterMap(paramMap, ruleType);
            }
            
            mappingContext.addObject(ParameterMap.class, paramMap);

            if (properties != null)
            {
                mappingContext.addObject(Properties.class, properties);
            }

            MappingManager mappingManager = m_outputManager.get(ruleType);
            mappingManager.executeMap(mappingContext);
            
        }
    }

    @Override
	public Properties getProperties()
    {
        return properties;
    }

    @Override
	public void setProperties(Properties properties)
    {
        this.properties = properties;
    }
    
    @Override
	public Map<String, String> getNamespaceMap(){
    	return m_namespaceMap;
    }

    @Override
	public void setNamespaceMap(Map<String, String> nsMap)
    {
        m_namespaceMap = nsMap;
    }
}
