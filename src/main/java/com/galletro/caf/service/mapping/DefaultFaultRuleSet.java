/*
 * Keeps MappingManagers for fault mappings in two levels, fault name then rule type, and runs
 * every manager registered for a fault. getFaultMappingManager creates entries on demand, so it is
 * also how managers get registered. executeFaultMapping gives each rule type its own ParameterMap,
 * stored in the InvocationContext taken from the mapping context, before running that type's
 * manager.
 */
package com.galletro.caf.service.mapping;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.mapping.conditionalRule.model.impl.DefaultRuleStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultFaultRuleSet extends DefaultRuleStrategy implements FaultRuleSet {

	/**
	 * Outer key is the fault name, inner key the rule type.
	 */
	private Map<String,Map<String,MappingManager>> m_faultManager;
	private Map<String, String> m_namespaceMap;

	private Properties properties;

	private Log LOG = LogFactory.getLog(DefaultFaultRuleSet.class);

	public DefaultFaultRuleSet() {
		m_faultManager = new HashMap<String, Map<String,MappingManager>>();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see FaultRuleSet#getFaultMappingManager(java.lang.String, java.lang.String)
	 */
	public MappingManager getFaultMappingManager(String name, String ruleType){

        // Both levels are created when missing, so this always returns a non-null manager and adds
        // it to the map. A later executeFaultMapping for that fault will run it.
        Map<String,MappingManager> managerMap = this.m_faultManager.get(name);
        if ( managerMap == null )
        {
            managerMap = new HashMap<String,MappingManager>();
            m_faultManager.put(name,managerMap);
        }

        MappingManager mappingManager = managerMap.get(ruleType);

        //Check if RuleType already exists. If not, its a new RuleType, add it
        if(mappingManager == null )
        {
            mappingManager = new MappingManager();
            managerMap.put(ruleType,mappingManager);
        }

		return mappingManager;
    }

	/**
	 * {@inheritDoc}
	 * 
	 * @see FaultRuleSet#executeFaultMapping(java.lang.String, com.galletro.el.mapping.MappingContext)
	 */
	public void executeFaultMapping(String faultName, MappingContext mappingContext) {

		// The mapping context must carry an InvocationContext under InvocationContext.class; it
		// holds the per-fault, per-rule-type parameter maps.
		InvocationContext invContext = (InvocationContext)mappingContext.getObject(InvocationContext.class);
		Map<String, MappingManager> managerMap = this.m_faultManager.get(faultName);

		// A fault with no managers is logged with MAP004 and skipped rather than treated as an
		// error.
		if(managerMap == null){
			LOG.warn(MessageFormatter.formatMessage(null,
                    "MAP004", new String[]{faultName}, CafConstants.CAF_MESSAGES));
			return;
		}



        Set<String> ruleTypesList = managerMap.keySet();

        Iterator<String> iter = ruleTypesList.iterator();
        // The rule types come from a HashMap key set, so they run in no guaranteed order.
        while(iter.hasNext()){

            String ruleType = iter.next();


            ParameterMap paramMap = invContext.getFaultParameterMap(faultName,ruleType);
            // A missing parameter map is created and stored back in the invocation context, so
            // later runs for the same fault and rule type reuse it.
            if(paramMap == null){
                paramMap = new DefaultParameterMap();
                invContext.setFaultParameterMap(paramMap,faultName,ruleType);
            }

            mappingContext.addObject(ParameterMap.class, paramMap);
            // Properties are added only when set; otherwise whatever the mapping context already
            // holds under Properties.class is left as is.
            if(properties != null)
                mappingContext.addObject(Properties.class, properties);

            MappingManager mappingManager = managerMap.get(ruleType);
            mappingManager.executeMap(mappingContext);
        }
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

    public Map<String, String> getNamespaceMap() {
        return this.m_namespaceMap;
    }

    public void setNamespaceMap(Map<String, String> nsMap) {
        this.m_namespaceMap = nsMap;

    }

}
