/*
 * Holds one ExecutionEngineManager per ServiceType in a synchronized map, plus an optional default
 * engine. A lookup routes an ExecutionEngineKey to the manager for its service type, which
 * resolves the engine. doDestroy empties the map while destroying each manager's engines, so
 * afterwards every lookup with a service type throws until managers are added again.
 */
package com.galletro.caf.service;

import com.galletro.caf.context.ServiceType;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.exception.CafStopException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExecutionEngineRegistry
{
	private static Log LOG = LogFactory.getLog(ExecutionEngineRegistry.class);
	private final Map<ServiceType, ExecutionEngineManager> executionEngineManagers;
	private ExecutionEngine defaultExecutionEngine;
	
	public ExecutionEngineRegistry()
	{
		// The synchronized wrapper makes single put and get calls thread-safe; iteration still
		// needs the explicit lock taken in doDestroy.
		executionEngineManagers = Collections.synchronizedMap(new HashMap<ServiceType, ExecutionEngineManager>());
	}
	
	public void addExecutionEngineManager(ServiceType serviceType, ExecutionEngineManager executionEngineManager)
	{
		// A second manager for the same service type replaces the first.
		this.executionEngineManagers.put(serviceType, executionEngineManager);
	}

	public ExecutionEngine getExecutionEngine(ExecutionEngineKey key) throws CafServiceException {
		ExecutionEngine engineToReturn = null;
		// Returns null when the key or its service type is null, or when the manager has no
		// matching engine; it throws only when no manager is registered for the type.
		if(key != null)
		{
			if(key.getServiceType() != null) {
				Map<ServiceType, ExecutionEngineManager> managersMap = getExecutionEngineManagers();
				if(managersMap != null) {
					ExecutionEngineManager manager = managersMap.get(key.getServiceType());
					if(manager != null) {
						engineToReturn = manager.lookupExecutionEngine(key);
					}
					else {
						final String errorMessage = "The ExecutionEngineManager for the serviceType: '" + key.getServiceType() + 
								"' is null.The service instance is shutting down.Hence, the service call can not be processed";
						if(LOG.isErrorEnabled()) {
							LOG.error(errorMessage);
						}
						throw new CafServiceException(errorMessage);
					}
				}
			}
			else {
				if (LOG.isDebugEnabled()){
					LOG.debug("The ServiceType is 'null' for the key to look up the Execution Engine. " + key);
				}
				
			}
		}
		else {
			if (LOG.isDebugEnabled()){
				LOG.debug("Invalid key to get the Execution Engine " + key);
			}
		}
		return engineToReturn;
	}

	
	public void doDestroy() throws CafStopException {
		Collection<ExecutionEngineManager> setOfExecutionEngineMgrs = executionEngineManagers.values();
		// Iterating a synchronized map's view must hold the map's own lock. Each manager is
		// removed before its engines are destroyed, so if destroyAllExecutionEngine throws, that
		// manager is already gone and the rest stay registered.
		synchronized(executionEngineManagers) {
			Iterator<ExecutionEngineManager> i = setOfExecutionEngineMgrs.iterator();
			while (i.hasNext()) {
				ExecutionEngineManager manager = i.next();
				i.remove();
				manager.destroyAllExecutionEngine();
			}
		}
	}

	public ExecutionEngine getDefaultExecutionEngine()
	{
		return this.defaultExecutionEngine;
	}

	public void setDefaultExecutionEngine(ExecutionEngine defaultExecutionEngine)
	{
		this.defaultExecutionEngine = defaultExecutionEngine;
	}
	
	// GETTERS

	public Map<ServiceType, ExecutionEngineManager> getExecutionEngineManagers() {
		return executionEngineManagers;
	}
}
