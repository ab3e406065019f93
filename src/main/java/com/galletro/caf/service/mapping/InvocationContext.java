/*
 * Declares the holder of per-invocation parameter maps: input and output maps keyed by rule type,
 * and fault maps keyed first by fault name then by rule type, each settable singly and readable
 * singly or as a whole.
 */
package com.galletro.caf.service.mapping;

import java.util.Map;

public interface InvocationContext
{
    public void setInputParameterMap(ParameterMap inputParam, String ruleType);
    public Map<String, ParameterMap> getInputParameterMap();
    public ParameterMap getInputParameterMap(String ruleType);
    public void setOutputParameterMap(ParameterMap outputParam, String ruleType);
    public Map<String, ParameterMap> getOutputParameterMap();
    public ParameterMap getOutputParameterMap(String ruleType);
    public void setFaultParameterMap(ParameterMap faultParam, String faultName, String ruleType);
    public Map<String, Map<String, ParameterMap>> getFaultParameterMaps();
    public ParameterMap getFaultParameterMap(String faultName, String ruleType);
}
