package com.galletro.rest.adapters.oe;

import com.galletro.caf.camel.component.oe.AdapterStatistics;
import com.galletro.caf.camel.component.oe.AppServerLogFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;

/**
 * OE REST Adapter Filter servlet to intercept the inbound REST calls and 
 * filter them based on the state of the Adapter. 
 * 
 */

public class OERestAdapterFilter  implements Filter, AdapterConstants {
	
	/**
	 * Logger
	 */	
	private  Log log = AppServerLogFactory.getLog(OERestAdapterFilter.class);
	
	public OERestAdapterFilter()
	{
		
	}
	
	public void destroy() {       
		
    }

	
	/**
	 * Filter the inbound call to the Servlet based on the REST Adapter state.
	 * The Adapter state is reflected in the enabled servlet context java.lang.Boolean java property.
	 * If the enabled flag is true, Adapter filter propagates the request to the OERESTAdapterServlet.
	 * If not, it propagates a 503 error back to the client.
	 * 
	 */ 	 
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		getLogInstance().trace("Adapter Filter Called.");	
		
		HttpServletRequest httpRequest = (HttpServletRequest)request;
		ServletContext context = httpRequest.getSession().getServletContext();        
		
		//Check the enabled servlet context flag and forward the request or return a 503 error
		
		Boolean m_enabled = (Boolean) context.getAttribute(CTX_ATTR_ENABLED);
		
		if (m_enabled)
		{
			getLogInstance().info("An HTTP Request received in Enabled State. Sending Request to the Adapter Servlet.");
			
			
			//Record the start and end time of the propagated request
			long m_startTime = System.currentTimeMillis();
			chain.doFilter(request, response);            
			long m_endTime = System.currentTimeMillis();
			
			/*
			 * Successful request if code is 200 and not Authentication(401 Unauthorized) , Resource not found (404 Not found), 
			 * Precondition failure(412),  Unsupported media type (415)
			 */
			if(((HttpServletResponse) response).getStatus() == Response.Status.OK.getStatusCode() )
			{
				AdapterStatistics stats = AdapterStatistics.getInstance();
				stats.incrementCounter(0);
				
				long m_reqDuration = (m_endTime - m_startTime);
				stats.updateResponseTime(m_reqDuration);				
			}
			else
			{	
				AdapterStatistics stats = AdapterStatistics.getInstance();
				stats.incrementCounter(1);
			}
		}
		else
		{
			getLogInstance().info("An HTTP Request received in Disabled State. Sending Service Unavailable Response to Client.");
						
			HttpServletResponse httpResponse = (HttpServletResponse)response;
			httpResponse.sendError(Response.Status.SERVICE_UNAVAILABLE.getStatusCode());
			httpResponse.setStatus(Response.Status.SERVICE_UNAVAILABLE.getStatusCode());		
			
			AdapterStatistics stats = AdapterStatistics.getInstance();
			stats.incrementCounter(1);
		}
    }

	public void init(FilterConfig fConfig) throws ServletException {
	}
	
	
	public Log getLogInstance()
	{
		Log logObj;
	
		logObj = AppServerLogFactory.getLog("REST");
	
		
		if(logObj==null)
			logObj = this.log;
		
		return logObj;
		
	}
}
