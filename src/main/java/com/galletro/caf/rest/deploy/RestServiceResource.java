/*
 * Builds, for each archive, a JAX-RS resource that answers every GET, DELETE, POST and PUT below
 * the service's address. The constructor finds the archive's IDL and mapping file and builds the
 * operation table once. Each request is then matched to an operation and packed with its path
 * parameters into a fresh service context routed to the archive. That context is passed to the CAF
 * service, whose Camel exchange supplies either the exception to rethrow or the outputs to render
 * as JSON.
 */
package com.galletro.caf.rest.deploy;

import com.galletro.adapters.rest.binding.strategy.base.AbstractRestCamelStrategy;
import com.galletro.adapters.rest.message.RestRequestMessage;
import com.galletro.adapters.util.ManagedCafService;
import com.galletro.caf.archive.Archive;
import com.galletro.caf.context.CafIDLServiceContext;
import com.galletro.caf.context.ServiceType;
import com.galletro.caf.context.handler.IdlContextHandler;
import com.galletro.caf.context.impl.DefaultRoutingContextExtension;
import com.galletro.caf.context.impl.DefaultServiceContext;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.service.mapping.Parameter;
import com.galletro.caf.service.mapping.ParameterMap;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.camel.Exchange;
import org.codehaus.jettison.json.JSONObject;

/**
 * The REST front end of one archive's CAF service. Every request below the service's address is
 * matched against the HTTP binding of the archive's IDL (<code>&lt;root&gt;.idl</code>); the matched
 * operation, the request and its path parameters go as a {@link RestRequestMessage} through the
 * service to the archive's route (route id <code>&lt;root&gt;</code>), whose mapping file is
 * <code>&lt;root&gt;.map</code>. The outputs of the call are answered as one JSON object; a failure of
 * the call is rethrown for the registered exception mappers.
 */
@Path( "/" )
public class RestServiceResource
{
    private final ManagedCafService service;

    /**
     * Built once at construction; a later change to the IDL seen by description() does not change
     * which operations requests match.
     */
    private final HttpBindingOperations operations;

    private final CafIDLServiceContext idlContext;

    private final String mappingFile;

    public RestServiceResource( ManagedCafService service ) throws Exception
    {
        this.service = service;
        // The init context must hold the Archive under its class key, else the next line throws
        // NullPointerException.
        Archive archive = (Archive) service.getInitContext().getProperty( Archive.class );
        // Both files are named after the archive name: a service named orders reads orders.idl and
        // orders.map.
        final String idlUri = archive.getFile( service.getArchiveName() + ".idl" ).toURI().toString();
        // Gives only the IDL's file URI: no stream, and a new empty property map on each call.
        this.idlContext = new CafIDLServiceContext()
        {
            @Override
            public Map<String, Object> getServiceProperties()
            {
                return new HashMap<String, Object>();
            }

            @Override
            public String getIDLURI()
            {
                return idlUri;
            }

            @Override
            public InputStream getIDLInputStream()
            {
                return null;
            }
        };
        this.mappingFile = archive.getFile( service.getArchiveName() + ".map" ).getAbsolutePath();
        // description() reads idlContext, so this line must stay after the assignments above; it
        // also needs the IdlContextHandler to be in the init context already.
        this.operations = new HttpBindingOperations( description() );
    }

    @GET
    @Path( "{path:.*}" )
    public Response get( @Context HttpServletRequest request, @Context UriInfo uriInfo, @Context HttpHeaders headers )
        throws Exception
    {
        return invoke( "GET", request, uriInfo, headers, null );
    }

    @DELETE
    @Path( "{path:.*}" )
    public Response delete( @Context HttpServletRequest request, @Context UriInfo uriInfo, @Context HttpHeaders headers )
        throws Exception
    {
        return invoke( "DELETE", request, uriInfo, headers, null );
    }

    @POST
    @Path( "{path:.*}" )
    public Response post( @Context HttpServletRequest request, @Context UriInfo uriInfo, @Context HttpHeaders headers,
                          String body )
        throws Exception
    {
        return invoke( "POST", request, uriInfo, headers, body );
    }

    @PUT
    @Path( "{path:.*}" )
    public Response put( @Context HttpServletRequest request, @Context UriInfo uriInfo, @Context HttpHeaders headers,
                         String body )
        throws Exception
    {
        return invoke( "PUT", request, uriInfo, headers, body );
    }

    private Response invoke( String method, HttpServletRequest request, UriInfo uriInfo, HttpHeaders headers, String body )
        throws Exception
    {
        Map<String, String> pathParams = new LinkedHashMap<String, String>();
        // getPath(false) keeps the path percent-encoded, and the match decodes each segment after
        // splitting on slashes, so an encoded slash stays within one segment: GET orders/a%2Fb
        // against the template orders/{id} gives id a/b.
        String operation = operations.match( method, uriInfo.getPath( false ), pathParams );

        // Fetched again for every request through the IDL handler, unlike the operation table.
        Description description = description();

        // An unmatched request is not rejected here; it goes on with
        // RestRequestMessage.UNKNOWN_OPERATION as its operation.
        RestRequestMessage message = new RestRequestMessage( operation, request, uriInfo, headers, pathParams, body, description );

        DefaultRoutingContextExtension routing = new DefaultRoutingContextExtension();
        routing.setServiceType( ServiceType.REST );
        routing.setRoute( service.getArchiveName() );
        DefaultServiceContext serviceContext = new DefaultServiceContext();
        serviceContext.setRoutingContext( routing );
        serviceContext.setIDLServiceContext( idlContext );
        serviceContext.getMappingServiceContext().setMappingFile( mappingFile );
        serviceContext.addObject( AbstractRestCamelStrategy.REQUEST_MESSAGE, message );

        // The outcome is read back from serviceContext below, not from a return value.
        service.getCafService().service( serviceContext );

        // If the call left no exchange under this key, the next line throws NullPointerException.
        Exchange exchange = (Exchange) serviceContext.getObject( "CAMEL_EXCHANGE" );
        if ( exchange.getException() != null )
        {
            // Rethrown unchanged so the providers registered on the server in createServer can map
            // it; no JSON is built on failure.
            throw exchange.getException();
        }
        JSONObject json = new JSONObject();
        // With no out message or no INTERFACE_PARAM entry, the answer is an empty JSON object with
        // status 200.
        Map<?, ?> out = exchange.hasOut() ? exchange.getOut().getBody( Map.class ) : null;
        ParameterMap outputs = out == null ? null : (ParameterMap) out.get( "INTERFACE_PARAM" );
        if ( outputs != null )
        {
            for ( String name : outputs.getParameterNames() )
            {
                json.put( name, jsonValue( outputs.getParameter( name ) ) );
            }
        }
        return Response.ok( json.toString(), MediaType.APPLICATION_JSON_TYPE ).build();
    }

    /**
     * The archive's IDL, read by the service's IDL manager.
     */
    private Description description()
    {
        IdlContextHandler idlHandler = (IdlContextHandler) service.getInitContext().getProperty( IdlContextHandler.class );
        return idlHandler.processIdlServiceContext( idlContext );
    }

    /**
     * An output value as JSON: null as JSON null; extents come as JSON arrays already.
     */
    private static Object jsonValue( Parameter parameter )
    {
        Object value = parameter.getParameterValue();
        // JSONObject.NULL keeps the name in the output with a JSON null value.
        return value == null ? JSONObject.NULL : value;
    }
}
