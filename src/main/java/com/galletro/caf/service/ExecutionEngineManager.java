package com.galletro.caf.service;

import com.galletro.caf.exception.CafStopException;

/**
 * An ExecutionEngineManager manages the lifecycle of ExecutionEngines on
 * behalf of the ExecutionEngineFactory
 */
public interface ExecutionEngineManager
{
	/**
	 * Lookup the ExecutionEngine associated with the given lookupKey.
	 * @param lookupKey The key used to lookup an ExecutionEngine
	 * @return The ExecutionEngine associated with the context
	 */
	public ExecutionEngine lookupExecutionEngine(Object lookupKey);

	/**
	 * Add the given ExecutionEngine to the manager, with the associated context
	 * @param lookupKey The key to associate with the engine
	 * @param executionEngine The ExecutionEngine to place into the manager
	 */
	public void addExecutionEngine(Object lookupKey, ExecutionEngine executionEngine);

	/**
	 * Remove the associated engine for the given key
	 * @param lookupKey The key used to lookup the engine
	 */
	public void removeExecutionEngine(Object lookupKey);

	/**
	 * Remove the given engine from management
	 * @param executionEngine The engine used in the search
	 */
	public void removeExecutionEngine(ExecutionEngine executionEngine);
	
	/**
	 * throw the destroy() on all execution engines
	 */
	public void destroyAllExecutionEngine() throws CafStopException;
}
