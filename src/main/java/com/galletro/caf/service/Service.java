/*
 * Lifecycle contract for a container-launched service: init with an InitContext, service for each
 * request's ServiceContext, refresh to apply a RefreshContext, and destroy to stop. Each step
 * reports failure through its own checked exception types.
 */
package com.galletro.caf.service;

import com.galletro.caf.context.InitContext;
import com.galletro.caf.context.RefreshContext;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafRefreshException;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.exception.CafStopException;
import com.galletro.caf.idl.IDLException;
import com.galletro.el.mapping.MappingException;

/**
 * A Service should be implemented by instances and launched by the Container
 *
 */
public interface Service 
{
	
	public void init(InitContext initContext) throws CafInitException, CafArchiveException, MappingException, IDLException;

	public void service(ServiceContext serviceContext) throws CafServiceException, MappingException;
	
	public void refresh(RefreshContext refreshContext) throws CafRefreshException;
	
	public void destroy() throws CafStopException;
	
}
