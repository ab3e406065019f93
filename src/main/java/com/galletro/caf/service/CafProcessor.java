package com.galletro.caf.service;

import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.el.mapping.MappingException;

/**
 * This is an interface to be used by service implementation to start message processing
 * during Requests coming from client to CAF.
 *
 */
public interface CafProcessor 
{
	 /**
	     * Process the service message in context
	     * 
	     * @param serviceContext The context of the service invocation
	     * @param description The service description
	     * @throws CafServiceException
	     */
	    public void process(ServiceContext serviceContext, final Description description) throws MappingException, CafServiceException;
}
