/*
 * Bundles the init context, an application context held as a plain Object, and a mapping service
 * into one immutable holder, which is passed to ExecutionEngineFactory when engines are created.
 */
package com.galletro.caf.service;

import com.galletro.caf.context.InitContext;
import com.galletro.mapping.service.MappingService;

public class ExecutionEngineContext
{
	private final InitContext initContext;
	
	/**
	 * Typed as Object, so callers must cast it back to whatever container type they supplied.
	 */
	private final Object applicationContext;
	
	private final MappingService mappingService;
	
	public ExecutionEngineContext(final InitContext initContext,
			final Object applicationContext,
			final MappingService mappingService)
	{
		this.initContext = initContext;
		this.applicationContext = applicationContext;
		this.mappingService = mappingService;
	}
	
	public InitContext getInitContext()
	{
		return this.initContext;
	}
	
	public Object getApplicationContext()
	{
		return this.applicationContext;
	}
	
	public MappingService getMappingService()
	{
		return this.mappingService;
	}
}
