/*
 * Holds the EL state used by mappings. Variables, methods and resolvers are each kept as named
 * maps, set one name at a time and read back as a whole keyed by that name. String-array groups
 * for input sources, output targets and service type sit alongside them.
 */
package com.galletro.caf.context;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public interface MappingELContext {

	public Map<String, Map<String, Object>> getVariables();
	
	public void setVariables(String mapName,Map<String, Object> variables);
	
	 public Map<String, Map<String, Method>> getMethods();
	 
	 public void setMethods(String mapName, Map<String, Method> methods);
	  
	 public Map<String, List<?>> getResolvers();
	  
	 public void setResolvers(String mapName, List<?> resolvers);
	 
	 public String[] getInputSourceResolverGroup();
	  
	 public String[] getInputSourceMethodGroup();
	  
	 public String[] getInputSourceVariableGroup();
	  
	 /**
	  * The argument order here is resolver, method, variable.
	  */
	 public void setInputSourceGroups(String[] inputResolverGroup,
					String[] inputMethodGroup, String[] inputVariableGroup);
	  
	 public String[] getOutputTargetResolverGroup();
	  
	 public String[] getOutputTargetVariableGroup();
	 
	 public String[] getOutputTargetMethodGroup();
	 
	 /**
	  * The order here is resolver, variable, method, unlike setInputSourceGroups, so check
	  * positions when passing arrays.
	  */
	 public void setOutputTargetGroups(String[] outputResolverGroup,
	         String[] outputVariableGroup, String[] outputMethodGroup);
	  
	 public String[] getServiceType();
	 
	 public void setServiceType(String[] serviceType);
	 
	 public void setMappingActions(Map<String, ?> mappingActions);
	 public Map<String,Object> getMappingActions();
}
