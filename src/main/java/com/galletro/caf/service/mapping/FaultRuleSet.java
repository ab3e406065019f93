/*
 * Declares a rule set for faults: managers are looked up by fault name plus rule type, mapping
 * runs for one named fault against a mapping context, and properties and a namespace map are kept
 * alongside.
 */
package com.galletro.caf.service.mapping;

import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.el.mapping.RuleSet;

import java.util.Map;
import java.util.Properties;

public interface FaultRuleSet extends RuleSet 
{
    public MappingManager getFaultMappingManager(String faultName, String ruleType);
    
    public void executeFaultMapping(String faultName, MappingContext mappingContext);
    
    public Properties getProperties();
    
    public void setProperties(Properties properties);
    
    public Map<String, String> getNamespaceMap();
    
    public void setNamespaceMap(Map<String, String> nsMap);
}
