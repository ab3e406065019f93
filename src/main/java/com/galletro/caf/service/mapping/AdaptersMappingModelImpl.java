/*
 * Plain holder for a mapping model's input, output and per-fault rule sets, its properties and its
 * namespace prefix map. Getters return the stored references as set, and fault rule sets are kept
 * in a map created on first use.
 */
package com.galletro.caf.service.mapping;

import com.galletro.caf.util.cache.CacheRepository;
import com.galletro.el.mapping.RuleSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implementation of the {@code AdaptersMappingModel}
 */
public class AdaptersMappingModelImpl implements AdaptersMappingModel{

	private RuleSet inputRuleSet;
	private RuleSet outputRuleSet;
	/**
	 * Keyed by fault name; stays null until the first setFaultRuleSet call.
	 */
	private Map<String,RuleSet> faultRuleSetMap;
	private Properties properties;
    /**
     * A fresh CacheRepository is created for each model instance.
     */
    private CacheRepository cacheRepository = new CacheRepository();
    private Map<String,String> m_namespaceMap;

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galletro.caf.service.mapping.AdaptersMappingModel#setProperties(java.util.Properties)
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galletro.caf.service.mapping.AdaptersMappingModel#getProperties()
	 */
	public Properties getProperties() {
		return this.properties;
	}

	public Map<String, String> getNamespaceMap() {
	    return this.m_namespaceMap;
	}
	
	public void setNamespaceMap(Map<String, String> nsMap) {
	    this.m_namespaceMap = nsMap;
	}
	

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galletro.caf.service.mapping.AdaptersMappingModel#getInputRuleSet()
	 */
	public RuleSet getInputRuleSet() {
		return inputRuleSet;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galletro.caf.service.mapping.AdaptersMappingModel#setInputRuleSet(com.galletro.el.mapping.RuleSet)
	 */
	public void setInputRuleSet(RuleSet ruleSet) {
		this.inputRuleSet = ruleSet;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galletro.caf.service.mapping.AdaptersMappingModel#getOutputRuleSet()
	 */
	public RuleSet getOutputRuleSet() {
		return this.outputRuleSet;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galletro.caf.service.mapping.AdaptersMappingModel#setOutputRuleSet(com.galletro.el.mapping.RuleSet)
	 */
	public void setOutputRuleSet(RuleSet ruleSet) {
		this.outputRuleSet = ruleSet;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galletro.caf.service.mapping.AdaptersMappingModel#getFaultRuleSet(java.lang.String)
	 */
	public RuleSet getFaultRuleSet(String faultName) {
		// Before any fault rule set is stored the map is null, so every name, including null,
		// yields null.
		if(this.faultRuleSetMap != null)
			return this.faultRuleSetMap.get(faultName);
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galletro.caf.service.mapping.AdaptersMappingModel#setFaultRuleSet(java.lang.String, com.galletro.el.mapping.RuleSet)
	 */
	public void setFaultRuleSet(String faultName, RuleSet ruleSet) {
		if(this.faultRuleSetMap == null)
			this.faultRuleSetMap = new HashMap<String,RuleSet>();
		// Storing under an existing fault name replaces the earlier rule set; HashMap also accepts
		// a null name.
		this.faultRuleSetMap.put(faultName, ruleSet);
	}
}
