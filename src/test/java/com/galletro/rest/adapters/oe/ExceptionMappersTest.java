/*
 * Calls toResponse on each REST exception mapper directly and checks the HTTP status and body. For
 * Open4GLExceptionMapper, the fields a container would inject are set by hand. These are an
 * HttpHeaders proxy giving one accepted media type and a servlet context whose runtime bean
 * carries a service fault level. The failure to classify travels as the argument of an outer
 * Open4GLException.
 */
package com.galletro.rest.adapters.oe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galletro.caf.camel.component.oe.AppServerRuntimeProps;
import com.galletro.caf.camel.component.oe.spring.AppServerEndpointBean;
import com.galletro.caf.exception.CafException;
import com.galletro.open4gl.BusySessionException;
import com.galletro.open4gl.NameServerCommunicationsException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.RunTime4GLStopException;
import com.galletro.open4gl.SystemErrorException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Properties;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

/**
 * The HTTP answers of the exception mappers registered on the REST servers.
 */
public class ExceptionMappersTest
{
    private static Response map( Throwable previous, final String accept, int faultLevel )
    {
        Open4GLExceptionMapper mapper = new Open4GLExceptionMapper();
        // The proxy answers every HttpHeaders method with a one-entry list holding the accept
        // type. So whatever the mapper asks the headers, it gets that single media type.
        mapper.headers = (HttpHeaders) Proxy.newProxyInstance( HttpHeaders.class.getClassLoader(),
            new Class<?>[] { HttpHeaders.class }, new InvocationHandler()
            {
                public Object invoke( Object proxy, Method method, Object[] args )
                {
                    return Collections.singletonList( MediaType.valueOf( accept ) );
                }
            } );
        Properties props = new Properties();
        // The fault level decides how much of the failure the response body reveals, as the
        // SystemErrorException cases show.
        props.setProperty( "PROGRESS.Session.serviceFaultLevel", String.valueOf( faultLevel ) );
        MockServletContext sc = new MockServletContext();
        sc.setAttribute( "runtimeBean", new AppServerEndpointBean( new AppServerRuntimeProps( props ) ) );
        mapper.servletContext = sc;
        return mapper.toResponse( new Open4GLException( "call failed", new Object[] { previous } ) );
    }

    @Test
    public void open4GLCausesMapToGatewayAndServerErrors()
    {
        // Name server trouble gives 502, a busy session gives 503 and a stopped 4GL run gives 504.
        assertEquals( 502, map( new NameServerCommunicationsException( "no name server" ), "*/*", 2 ).getStatus() );
        assertEquals( 503, map( new BusySessionException( "busy" ), "*/*", 2 ).getStatus() );
        assertEquals( 504, map( new RunTime4GLStopException( "stop" ), "*/*", 2 ).getStatus() );

        // At fault level 2 a system error gives 500 with no body. At level 3 the body is the outer
        // exception's message.
        Response r = map( new SystemErrorException( "broken" ), "*/*", 2 );
        assertEquals( 500, r.getStatus() );
        assertNull( r.getEntity() );
        r = map( new SystemErrorException( "broken" ), "*/*", 3 );
        assertEquals( 500, r.getStatus() );
        assertEquals( "call failed", r.getEntity() );
    }

    @Test
    public void runTime4GLErrorIsJsonWhenAccepted()
    {
        // The error carries a message, the number 42 and a return value. With JSON accepted, all
        // three come back as _retVal and one _errors entry; with plain text, only the message
        // comes back.
        RunTime4GLException error = new RunTime4GLException( "** Unknown item", 42, "ret" );
        Response r = map( error, "application/json", 2 );
        assertEquals( 500, r.getStatus() );
        assertEquals( "{\"_retVal\":\"ret\",\"_errors\":[{\"_errorMsg\":\"** Unknown item\",\"_errorNum\":42}]}",
                      r.getEntity() );
        r = map( error, "text/plain", 2 );
        assertEquals( 500, r.getStatus() );
        assertEquals( "** Unknown item", r.getEntity() );
    }

    @Test
    public void restAndCafErrors()
    {
        // The prg_RS_UnknownOperation code becomes 404 with a readable text. Any other message
        // gives 500 with the message as the body, as CafException does.
        Response r = new RestRuntimeExceptionMapper().toResponse( new RestRuntimeException( "prg_RS_UnknownOperation" ) );
        assertEquals( 404, r.getStatus() );
        assertEquals( "Unknown Operation", r.getEntity() );
        r = new RestRuntimeExceptionMapper().toResponse( new RestRuntimeException( "Unexpected character" ) );
        assertEquals( 500, r.getStatus() );
        assertEquals( "Unexpected character", r.getEntity() );
        r = new CafExceptionMapper().toResponse( new CafException( "Invalid execution mode specified" ) );
        assertEquals( 500, r.getStatus() );
        assertEquals( "Invalid execution mode specified", r.getEntity() );
    }
}
