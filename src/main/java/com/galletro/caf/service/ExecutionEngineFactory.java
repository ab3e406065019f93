/*
 * Contract for a factory that builds execution engines from an ExecutionEngineContext and
 * registers them in an ExecutionEngineRegistry; getServiceType reports which service type it
 * handles.
 */
package com.galletro.caf.service;

import com.galletro.caf.context.ServiceType;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.el.mapping.MappingException;

public interface ExecutionEngineFactory
{
	public void createAndRegisterExecutionEngines(ExecutionEngineContext executionEngineContext, 
												  ExecutionEngineRegistry executionEngineRegistry, 
												  boolean isDefault) throws MappingException, CafInitException, CafArchiveException;

	public ServiceType getServiceType();
}
