package com.galletro.rest.adapters.oe;

import com.galletro.caf.camel.component.oe.AppServerLogFactory;
import com.galletro.caf.camel.component.oe.spring.AppServerEndpointBean;
import com.galletro.open4gl.BusySessionException;
import com.galletro.open4gl.MsgVersionInvalidException;
import com.galletro.open4gl.NameServerCommunicationsException;
import com.galletro.open4gl.NameServerInterruptException;
import com.galletro.open4gl.NameServerMessageFormatException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.RunTime4GLQuitException;
import com.galletro.open4gl.RunTime4GLStopException;

import java.util.List;

import javax.servlet.ServletContext;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.commons.logging.Log;
import org.apache.cxf.jaxrs.impl.ResponseBuilderImpl;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

@Provider
public class Open4GLExceptionMapper implements ExceptionMapper<Open4GLException>,AdapterConstants{
    
    /**
     * JAX-RS injects these per request; a null value is handled below.
     */
    @Context
    public HttpHeaders headers;
    @Context
    public ServletContext servletContext;
    
    @Override
    public Response toResponse(Open4GLException exception)
    {
        ResponseBuilderImpl AdapterResponse = new ResponseBuilderImpl();
        Log log = AppServerLogFactory.getLog("Rest");
        
         try
         { 
             
           JSONObject jrow = new JSONObject();
           JSONArray ja = new JSONArray();

           boolean isMediaJson = false;
           boolean isWildCard = false;
           // Stays 0 when there is no servlet context, so no message body is added.
           int serviceFaultLevel = 0;
           
                if(headers != null){
                    log.debug("Open4glExceptionMapper: Acceptable Media types "+headers.getAcceptableMediaTypes());
                    List<MediaType> acceptMediaTypes = headers.getAcceptableMediaTypes();
                    for(MediaType type: acceptMediaTypes){
                        if(type.equals(MediaType.APPLICATION_JSON_TYPE)){
                            isMediaJson = true;
                        }
                        
                        if(type.isWildcardType() && type.isWildcardSubtype()){
                            isWildCard = true;
                        }
                    }
                }
                else{
                    log.warn("Open4GLExceptionMapper:: HttpHeaders null ");
                }

              if( servletContext != null )
              {
                  AppServerEndpointBean runTimeBean = (AppServerEndpointBean) servletContext
                  .getAttribute( "runtimeBean" );
 
                  // A missing runtimeBean attribute raises a NullPointerException, which the outer
                  // catch turns into a bare 500.
                  serviceFaultLevel = runTimeBean.getAppServerRuntimeProps().getIntProperty( "PROGRESS.Session.serviceFaultLevel" );
              }
              log.debug("Fault level is " + serviceFaultLevel);

            // The status depends on the wrapped cause, not on the Open4GLException itself.
            Throwable innerException = exception.getPrevious();
            if ( innerException != null)
            {
              // Quit, stop and name-server interrupts map to gateway timeout, a busy session to
              // service unavailable, and name-server communication or message errors to bad
              // gateway.
              if (innerException instanceof RunTime4GLQuitException
                  || innerException instanceof RunTime4GLStopException
                  || innerException instanceof NameServerInterruptException)
                AdapterResponse.status(GATEWAY_TIMEOUT_EXCEPTION);
              else if (innerException instanceof BusySessionException)
                AdapterResponse.status(SERVICE_UNAVAILABLE_EXCEPTION);
              else if (innerException instanceof NameServerCommunicationsException
                  || innerException instanceof MsgVersionInvalidException
                  || innerException instanceof NameServerMessageFormatException)
                AdapterResponse.status(BAD_GATEWAY_EXCEPTION);
              else
              {
                if (innerException instanceof RunTime4GLException)
                {
                
                  String errMsg = innerException.getMessage();
                  String retVal = ((RunTime4GLException)innerException).getProcReturnString();
                  int errNum = ((RunTime4GLException)innerException).getErrorNum();
                  AdapterResponse.status(Response.Status.INTERNAL_SERVER_ERROR );
                  
                  // Example body:
                  // {"_retVal":"ret","_errors":[{"_errorMsg":"msg","_errorNum":42}]}. It returns
                  // at once, so the fault-level handling below never applies to this case.
                  if(isMediaJson || isWildCard){
                      JSONObject jObj = new JSONObject();
                      jObj.put("_errorMsg", errMsg);
                      jObj.put("_errorNum", errNum);
                      ja.put(jObj);
                      jrow.put("_retVal", retVal);
                      jrow.put("_errors",ja);
                      AdapterResponse.entity(jrow.toString());
                      return AdapterResponse.build();
                  }
                  else{
                      AdapterResponse.entity(errMsg);
                      return AdapterResponse.build();
                  }
                }
                else
                  AdapterResponse.status(Response.Status.INTERNAL_SERVER_ERROR);
              }
            }
            else
            {
              AdapterResponse.status(Response.Status.INTERNAL_SERVER_ERROR);
            }
            //Attach the error content as an entity on the response for fault levels above 2
            if(serviceFaultLevel > 2){
                AdapterResponse.entity( exception.getMessage() );
                AdapterResponse.type( "text/plain" );
            }
            
            log.debug("Open4GLExceptionMapper :: innerException = " +
                       (innerException == null ? "<NULL>" : innerException));
                       
            return  AdapterResponse.build();
        }
        catch (Exception e)
        {
            log.debug("Open4GLExceptionMapper :: Exception "+e);
            // Any failure, such as in the JSON build or the property lookup, yields a 500 with no
            // body.
            AdapterResponse.status(Response.Status.INTERNAL_SERVER_ERROR);
            return AdapterResponse.build();
        }
    }
}
