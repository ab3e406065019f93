/*
 * Stores parameter maps for one invocation in three HashMaps: input and output maps keyed by rule
 * type, and fault maps nested by fault name then rule type. Setters overwrite any map already
 * stored under the same keys, and the whole-map getters return the stored maps themselves, so
 * changes made through them show up here.
 */
package com.galletro.caf.service.mapping;

import java.util.HashMap;
import java.util.Map;

public class InvocationContextImpl implements InvocationContext
{
    //input parameter(s)
    private Map<String, ParameterMap> m_inputParamMap = new HashMap<String, ParameterMap>();
    //output parameter(s)
    private Map<String, ParameterMap> m_outputParamMap = new HashMap<String, ParameterMap>();
    //fault parameter(s)
    private Map<String, Map<String, ParameterMap>> m_faultParamMap = new HashMap<String, Map<String, ParameterMap>>();
    
    @Override
	public void setInputParameterMap(ParameterMap inputParam, String ruleType)
    {
        if(m_inputParamMap == null)
        {
            m_inputParamMap = new HashMap<String, ParameterMap>();
        }
        
        m_inputParamMap.put(ruleType, inputParam);
    }
    
    @Override
	public Map<String, ParameterMap> getInputParameterMap()
    {
        return m_inputParamMap;
    }
    
    @Override
	public ParameterMap getInputParameterMap(String ruleType)
    {
        return m_inputParamMap.get(ruleType);
    }
    
    @Override
	public void setOutputParameterMap(ParameterMap outputParam, String ruleType)
    {
        if(m_outputParamMap == null)
        {
            m_outputParamMap = new HashMap<String, ParameterMap>();
        }
        
        m_outputParamMap.put(ruleType, outputParam);
    }
    
    @Override
	public Map<String, ParameterMap> getOutputParameterMap()
    {
        return m_outputParamMap;
    }
    
    @Override
	public ParameterMap getOutputParameterMap(String ruleType)
    {
        return m_outputParamMap.get(ruleType);
    }
    
    @Override
	public void setFaultParameterMap(ParameterMap faultParam, String faultName, String ruleType)
    {
        if(m_faultParamMap == null)
        {
            m_faultParamMap = new HashMap<String, Map<String,ParameterMap>>();
        }
        
        // Creates the inner map the first time a fault name is seen, so rule types of one fault
        // share it; e.g. setting (p1, "F", "A") then (p2, "F", "B") leaves "F" mapped to {A=p1,
        // B=p2}.
        Map<String, ParameterMap> faultMap = m_faultParamMap.get(faultName);
        if(faultMap == null)
        {
            faultMap = new HashMap<String, ParameterMap>();
            m_faultParamMap.put(faultName, faultMap);
        }
        faultMap.put(ruleType, faultParam);
    }
    
    @Override
	public Map<String, Map<String, ParameterMap>> getFaultParameterMaps()
    {
        return m_faultParamMap;
    }
    
    @Override
	public ParameterMap getFaultParameterMap(String faultName, String ruleType)
    {
        Map<String, ParameterMap> map = m_faultParamMap.get(faultName);
        // An unknown fault name gives null rather than failing, as does a known fault with no
        // entry for the rule type.
        if (map == null)
        {
            return null;
        }
        return map.get(ruleType);
    }
}
