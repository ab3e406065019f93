package com.galletro.caf.service;

import com.galletro.caf.context.ServiceContext;

/**
 * This is callback interface for Asynchronous mode of CAF operation
 *  
 *
 */
public interface CafAsyncCallback
{
	/**
	 * Called by CAF in case successful execution of the message
	 *
	 */
	public void onComplete(ServiceContext serviceContext);

	/**
	 * Called by CAF in case of failure 
	 * @param exception
	 * 		application exception object going to be propagated to CC if any 
	 * @param serviceContext -> check the SERVICE_CONTEXT_EL_OBJECTS.TOKEN value for error correlation 
	 *
	 */
	public void onFailure(Exception exception, ServiceContext serviceContext);
}
