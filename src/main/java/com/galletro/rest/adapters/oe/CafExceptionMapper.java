/*
 * JAX-RS provider that turns any uncaught CafException into an HTTP 500 response whose body is the
 * exception message.
 */
package com.galletro.rest.adapters.oe;

import com.galletro.caf.exception.CafException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.impl.ResponseBuilderImpl;

@Provider
public class CafExceptionMapper implements ExceptionMapper<CafException> 
{
	@Override
	@SuppressWarnings("deprecation")
	public Response toResponse(CafException exception) 
	{
		// Builds the response directly with CXF's builder implementation; the deprecation warning
		// is suppressed.
		ResponseBuilderImpl AdapterResponse = new ResponseBuilderImpl();
		AdapterResponse.status(Response.Status.INTERNAL_SERVER_ERROR);
		AdapterResponse.entity(exception.getMessage());
				
		return AdapterResponse.build();
	}
}
