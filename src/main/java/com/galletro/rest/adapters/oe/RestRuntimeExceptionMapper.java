/*
 * Maps RestRuntimeException to HTTP: 404 with the fixed text "Unknown Operation" when the message
 * contains the unknown-operation marker, otherwise 500 with the message as the body.
 */
package com.galletro.rest.adapters.oe;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.impl.ResponseBuilderImpl;

@Provider
public class RestRuntimeExceptionMapper implements ExceptionMapper<RestRuntimeException>
{

    @Override
    public Response toResponse( RestRuntimeException exception )
    {
        ResponseBuilderImpl AdapterResponse = new ResponseBuilderImpl();
        // The message must be non-null, and the marker may appear anywhere in it; for example
        // "call failed: prg_RS_UnknownOperation" gives 404.
        if(exception.getMessage().contains("prg_RS_UnknownOperation")){
           AdapterResponse.status(Response.Status.NOT_FOUND);
           AdapterResponse.entity("Unknown Operation");
        }
        else{
           AdapterResponse.status(Response.Status.INTERNAL_SERVER_ERROR);
           AdapterResponse.entity(exception.getMessage());
        }
       return AdapterResponse.build();
    }

}
