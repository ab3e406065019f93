/*
 * Declares a mapping model that runs input, output and fault mapping itself, through managers
 * looked up by rule type, and by fault name as well for faults. Unlike the single rule set
 * interfaces, its properties are read and written by an integer index, while the namespace map
 * stays single.
 */
package com.galletro.caf.service.mapping;

import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.mapping.service.MappingModel;

import java.util.Map;
import java.util.Properties;

public interface MessageMapper extends MappingModel
{
	public abstract MappingManager getInputMappingManager(String ruleType);
	public abstract void executeInputMapping(MappingContext mappingContext);
	public abstract MappingManager getOutputMappingManager(String ruleType);
	public abstract void executeOutputMapping(MappingContext mappingContext);
	public abstract MappingManager getFaultMappingManager(String faultName, String ruleType);
	public abstract void executeFaultMapping(String faultName, MappingContext mappingContext);
	
	public void setProperties(Properties properties, int index);
	public Properties getProperties(int index);
	public Map<String, String> getNamespaceMap();
	public void setNamespaceMap(Map<String, String> nsMap);
}
