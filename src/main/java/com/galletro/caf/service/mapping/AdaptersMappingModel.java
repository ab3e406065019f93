package com.galletro.caf.service.mapping;

import com.galletro.el.mapping.RuleSet;
import com.galletro.mapping.service.MappingModel;

import java.util.Map;
import java.util.Properties;

/**
 * Interface that extends the {@code MappingModel} to include support for fault {@code RuleSets}
 * and properties
 */
public interface AdaptersMappingModel extends MappingModel{

	/**
	 * Getter for the input rule set
	 * @return inputRuleSet
	 */
	public RuleSet getInputRuleSet();

	/**
	 * Setter for the input rule set
	 */
	public void setInputRuleSet(RuleSet ruleSet);

	/**
	 * Getter for the output rule set
	 * @return outputRuleSet
	 */
	public RuleSet getOutputRuleSet();
	
	/**
	 * Setter for the output rule set
	 */
	public void setOutputRuleSet(RuleSet ruleSet);
	
	/**
	 * Setter for the fault rule
	 */
	public void setFaultRuleSet(String faultName, RuleSet ruleSet);
	
	/**
	 * Getter for the fault rule set
	 * @param fault name
	 * @return ruleSet for fault name
	 */
	public RuleSet getFaultRuleSet(String fault);
	
	/**
	 * Setter for the properties associated with the mapping model
	 * @param properties
	 */
	public void setProperties(Properties properties);
	
	/**
	 * Getter for the properties associated with the mapping model
	 * @return properties
	 */
	public Properties getProperties();
	
	 /**
     * Returns the namespace map associated with the mapping model
     * @return the namespace map
     */
    public Map<String,String> getNamespaceMap();
    
    /**
     * Sets the namespace map
     * @param nsMap The Namespace map - Map containing keys as desired nsPrefix and values as namespace URI
     */
    public void setNamespaceMap(Map<String,String> nsMap);
}
