/*
 * Keeps one MappingManager per rule type and runs them all during input mapping. Managers are
 * created the first time a rule type is looked up. executeInputMapping reads the InvocationContext
 * from the mapping context. For each registered rule type it makes sure the InvocationContext has
 * an input ParameterMap for that type, puts that map into the mapping context, and runs that
 * type's manager. Properties and the namespace map are only stored and returned.
 */
package com.galletro.caf.service.mapping;

import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.mapping.conditionalRule.model.impl.DefaultRuleStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DefaultInputRuleSet extends DefaultRuleStrategy
										implements InputRuleSet
{
    /**
     * Maps each rule type to its manager. Because it is a HashMap, executeInputMapping visits the
     * rule types in no fixed order.
     */
    private Map<String, MappingManager> m_inputManager = new HashMap<String, MappingManager>();
    private Map<String, String> m_namespaceMap;

    private Properties properties;


    public DefaultInputRuleSet()
	{

    }

    public MappingManager getInputMappingManager(String ruleType)
	{
        // Repeated lookups with the same rule type return the same manager, so every rule parsed
        // for one type is added to one manager.
        if (m_inputManager.containsKey(ruleType))
           return m_inputManager.get(ruleType);
		MappingManager mappingManager = new MappingManager();
        m_inputManager.put(ruleType, mappingManager);
		return mappingManager;
	}


    public void executeInputMapping(MappingContext mappingContext)
    {
    	// The InvocationContext must already be in the mapping context under its class, as
    	// DefaultMapper.populateMappingContext puts it there. If it is absent, the first rule type
    	// fails when its map is read.
    	InvocationContext invContext =
    		(InvocationContext)mappingContext.getObject(InvocationContext.class);
        MappingManager mappingManager;

        // Properties are added only when set; when they are null, the mapping context is left as
        // it is.
        if (properties != null)
            mappingContext.addObject(Properties.class, properties);

		Set<String> ruleTypesList = m_inputManager.keySet();

		for (String ruleType : ruleTypesList)
        {
        	// Set Parameter Map into Mapping Context
        	ParameterMap paramMap = invContext.getInputParameterMap(ruleType);

        	// Create and register an empty parameter map if none exists yet
        	if (paramMap == null)
        	{
        		paramMap = new DefaultParameterMap();
        		invContext.setInputParameterMap(paramMap, ruleType);
        	}
        	// The ParameterMap entry is added again for each rule type just before that type's
        	// manager runs, so the manager works on its own type's map.
        	mappingContext.addObject(ParameterMap.class, paramMap);
    		mappingManager = m_inputManager.get(ruleType);
            mappingManager.executeMap(mappingContext);
        }
    }

    public Properties getProperties()
    {
        return properties;
    }

    public void setProperties(Properties properties)
    {
        this.properties = properties;
    }


    public Map<String, String> getNamespaceMap() {
        return m_namespaceMap;
    }


    public void setNamespaceMap(Map<String, String> nsMap) {
        this.m_namespaceMap = nsMap;
    }

}
