/*
 * Declares a rule set for output mapping: a manager per rule type, one call that runs output
 * mapping against a mapping context, plus properties and namespace map accessors.
 */
package com.galletro.caf.service.mapping;

import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.el.mapping.RuleSet;

import java.util.Map;
import java.util.Properties;

public interface OutputRuleSet extends RuleSet 
{
    public MappingManager getOutputMappingManager(String ruleType);
    
    public void executeOutputMapping(MappingContext mappingContext);
    
    public Properties getProperties();
    
    public void setProperties(Properties properties);
    
    public Map<String, String> getNamespaceMap();
    
    public void setNamespaceMap(Map<String, String> nsMap);

}
