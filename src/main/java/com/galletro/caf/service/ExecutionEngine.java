package com.galletro.caf.service;

import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.exception.CafStopException;
import com.galletro.el.mapping.MappingException;

/**
 * An ExecutionEngine provides the necessary commands and API to access the Engine
 * so a route can be flexible about what kind of engine is used, that is, if the Engine
 * is an ESB, or simply a Java Service.
 */
public interface ExecutionEngine
{
	/**
	 * Returns a globally unique identifier for this execution engine
	 * @return an identifier
	 */
	public String getId();
	
	/**
	 * Initialize this engine using the given context
	 * @param initContext The context of this engine's initialization
	 * @throws CafInitException Thrown when the engine cannot be initialized
	 * @throws CafArchiveException
	 */
	public void initialize(Object initContext) throws CafInitException, CafArchiveException, MappingException;

	/**
	 * Invoke the engine using the given execution request.
	 * @param executionRequest The request use when invoking the engine
	 * @throws CafServiceException
	 */
	public void process(Object executionRequest) throws CafServiceException, MappingException;
	
	public void destroy() throws CafStopException;
}
