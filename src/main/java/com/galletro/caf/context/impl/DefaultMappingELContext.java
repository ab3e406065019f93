/*
 * Holds mapping-engine data: named groups of resolvers, variables and methods, the group names
 * picked for input and output, the service types and the mapping actions. The three group maps are
 * static, so every instance shares them, including the DefaultMappingInitContext and
 * DefaultMappingServiceContext subclasses. A group registered through one context can then be
 * found by name through any other. Only the mapping actions and the chosen group-name arrays
 * belong to each instance.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.MappingELContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *@exclude
 * This context holds the information relevent to
 * the Mapping Engine.
 * It store the data like input source group ,output source group etc. 
 */
public class DefaultMappingELContext implements MappingELContext{
	
	/**
	 * map having actions and It's names
	 */
	private Map <String,Object> mappingActions = new HashMap<String,Object>();

	/**
	 * map of (name ,resolvers) 
	 */
	private static Map <String,List<?>> resolvers = new HashMap<String, List<?>>();
	
	/**
	 *  map of (name ,variables) 
	 */
	private static Map <String,Map <String,Object>> variables = new HashMap<String, Map <String,Object>>();

	/**
	 *  map of (name ,methods) 
	 */
	private static Map <String,Map <String,Method>> methods = new HashMap<String, Map <String,Method>>();

	/**
	 * These arrays name groups held in the static maps and stay null until setInputSourceGroups or
	 * setOutputTargetGroups is called.
	 */
	private String[] inputSourceResolverGroup = null;
	private String[] inputSourceVariableGroup = null;
	private String[] inputSourceMethodGroup = null;
	private String[] outputTargetResolverGroup = null;
	private String[] outputTargetVariableGroup = null;
	private String[] outputTargetMethodGroup = null;
	private String[] serviceType = null;

	public DefaultMappingELContext(){

	}
	
   /**
    * @return map of variable groups
    */
	public Map <String,Map <String,Object>> getVariables(){
		// Returns the shared static map itself, so a change through it is seen by every instance.
		return variables;
	}
	
	/**
	 * set the variables for mapping engine.
	 * it takes key as a name and value as object.
	 * @param groupName
	 * @param groupVariables
	 */
	public void setVariables ( String groupName,Map <String,Object> groupVariables) {
		// Replaces any group of the same name for all instances, not just this one.
		variables.put(groupName, groupVariables);
	}
	
	/**
	 * @return map of method groups
	 */
	public Map <String,Map <String,Method>> getMethods(){
		return methods;
	}
	
	/**
	 * set the methods.
	 * @param groupName
	 * @param groupMethods
	 */
	public void setMethods ( String groupName,Map <String,Method> groupMethods) {
		// As with variables, a group name that is already taken is overwritten in the shared map.
		methods.put(groupName, groupMethods);
	}
	
	/**
	 * @return methods/callable/ognl/CafRuntimeBeanResolver
	 */
	public Map <String,List <?>> getResolvers(){
		return resolvers;
	}
	
	/**
	 * set the resolvers which used by mapping engine.
	 * @param groupName
	 * @param resolverList
	 */
	public void setResolvers(String groupName,List <?> resolverList ){	  
		// The list is stored as given and is keyed in the static map alongside groups set by other
		// instances.
		resolvers.put(groupName, resolverList);
	}

	/**
	 * @return names of the input resolver groups
	 */
	public String[] getInputSourceResolverGroup() {
		return this.inputSourceResolverGroup;
	}

	/**
	 * @return names of the input method groups
	 */
	public String[] getInputSourceMethodGroup() {
		return this.inputSourceMethodGroup;
	}

	/**
	 * @return names of the input variable groups
	 */
	public String[] getInputSourceVariableGroup() {
		return this.inputSourceVariableGroup;
	}

	/**
	 *  sets the input group of Resolvers, methods and variables 
	 */
	
	public void setInputSourceGroups ( String[] inputSourceResolverGroup,String[] inputSourceVariableGroup,
			String[] inputSourceMethodGroup) {
		
		// The arrays are stored by reference, so changing the caller's array later also changes
		// what the getters return.
		this.inputSourceResolverGroup  = inputSourceResolverGroup;
		this.inputSourceVariableGroup = inputSourceVariableGroup;
		this.inputSourceMethodGroup = inputSourceMethodGroup;
		
	}
	
	/**
	 * @return names of the output resolver groups
	 */
	public String[] getOutputTargetResolverGroup() {
		return this.outputTargetResolverGroup;
	}

	/**
	 * @return names of the output variable groups
	 */
	public String[] getOutputTargetVariableGroup() {
		return this.outputTargetVariableGroup;
	}

	/**
	 * @return names of the output method groups
	 */
	public String[] getOutputTargetMethodGroup() {
		return this.outputTargetMethodGroup;
	}

	/**
	 * sets output group of Resolvers, methods and variables 
	 */
	public void setOutputTargetGroups ( String[] outputTargetResolverGroup,String[] outputTargetVariableGroup,
			String[] outputTargetMethodGroup) {
    
			// Each argument may be null, and the getters then return null for that group.
			this.outputTargetResolverGroup  = outputTargetResolverGroup;
			this.outputTargetVariableGroup = outputTargetVariableGroup;
			this.outputTargetMethodGroup = outputTargetMethodGroup;
	}
	
	public String[] getServiceType() {
		return this.serviceType;
	}

	public void setServiceType(String[] serviceType){
		this.serviceType = serviceType;
	}
	
	/**
     * sets mapping actions
	 */
	public void setMappingActions ( Map <String,?> actionMap) {
		// Merges rather than replaces: with existing actions {A, B} and a call passing {B', C},
		// the result is {A, B', C}, and a null map throws NullPointerException.
		Set <String> keys = actionMap.keySet();
		for(String key:keys){
			mappingActions.put(key, actionMap.get(key));
		}
	}
	
	/**
	 * returns Actions which is key=Action class name, Value = Action Object.
	 */
	public Map<String,Object> getMappingActions(){
		// Returns the live per-instance map, keyed by action name.
		return mappingActions;
	}
	
}
