package com.galletro.rest.adapters.oe;

import com.galletro.caf.camel.component.oe.AppServerCamelEndpoint;
import com.galletro.caf.camel.component.oe.AppServerLogFactory;
import com.galletro.caf.camel.component.oe.spring.AppServerEndpointBean;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;

/**
 * OE REST Adapter Manager servlet that turns off the Adapter and applies runtime logging changes. 
 *
 */

public class OERestAdapterManagerServlet extends HttpServlet implements AdapterConstants {	

	private Log log = AppServerLogFactory.getLog(OERestAdapterManagerServlet.class);	
	
	public static Boolean enabled = true;
	
	public Boolean getEnabled ( ) { return enabled ; }

	public void setEnabled (Boolean enabled ) { OERestAdapterManagerServlet.enabled = enabled; }
	
	public static void setEnabledMBean (Boolean status ) { enabled = status; }
	
	public static Boolean getEnabledMBean() { return enabled; }
	
	
   /**
     * Processes PUT request. Reloads runtime.props and applies logging changes,
     * or disables the adapter when the service is no longer available. 
    */
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		getLogInstance().trace("Entering doPut()");			
				
		Boolean contextServiceAvailable;
		Boolean propServiceAvailable;
		//PUT : Process the inbound request and terminate
        ServletContext context = request.getSession().getServletContext();        
        contextServiceAvailable = (Boolean)context.getAttribute(CTX_ATTR_ENABLED);
		String propFile = context.getAttribute(CNTX_PATH) + PROPFILE_REL_LOC + PROPFILE_NAME + PROPFILE_SUFFIX;
		
		propServiceAvailable = AppServerEndpointBean.loadExternalAppServerBean(propFile).getAppServerRuntimeProps().getBooleanProperty("PROGRESS.Session.serviceAvailable");				
		
		if(contextServiceAvailable)
		{			
			String newLogEntries = AppServerEndpointBean.loadExternalAppServerBean(propFile).getAppServerRuntimeProps().getStringProperty("PROGRESS.Session.serviceLoggingEntryTypes");	
			int newLogLevel = AppServerEndpointBean.loadExternalAppServerBean(propFile).getAppServerRuntimeProps().getIntProperty("PROGRESS.Session.serviceLoggingLevel");
			
			/**
			 * Change in Log Entry Types
			 * Checking if REST is already there.If not, add it to new Log Entries.
			 * Now check it against the existing Log Entries from servlets context bean 
			 */
			if( !newLogEntries.contains("REST"))
			{
				newLogEntries = "REST" + "," + newLogEntries;				
			}
				
			AppServerEndpointBean bean = (AppServerEndpointBean)context.getAttribute(CTX_ATTR_RUNTIMEBEAN);
			String cntxLogEntryTypes = bean.getAppServerRuntimeProps().getStringProperty("PROGRESS.Session.serviceLoggingEntryTypes");
			int cntxLoggingLevel = bean.getAppServerRuntimeProps().getIntProperty("PROGRESS.Session.serviceLoggingLevel");
			
			/*
			 * Change in Log Level
			 * Any of the REST Log Levels are changed than the cntx REST Log Level, update cntx Log level. 
			 */
		   if (newLogLevel != cntxLoggingLevel )
		   {
			   
			   getLogInstance().info("REST Application Logging Level "+" [" +cntxLoggingLevel +  "] "+ " is changed to Logging Level" +  " [" +newLogLevel  + "]" + " .");
			   
			   bean.getAppServerRuntimeProps().setRuntimeLoggingInfo( newLogLevel, cntxLogEntryTypes);															   	
			   
			    //Set the Runtime Logging Level for Camel Component in servlet context
			    context.setAttribute (CTX_RUNTIME_LOG_LEVEL_UPDATE, "1");
			    context.setAttribute (CTX_RUNTIME_LOG_LEVEL, newLogLevel);
			   
			   return;
		    }			   
				  
		   /*
			 * Change in Log Entry Types 
			 * Any of the REST Log Entries other than the cntx REST Log Entry Types such as :ADPTER, CXF, CAMEL etc.changed
			 * Update the cntx model via cntx bean. Supply an enty type for new or existing Log Level
			 */
		   
		    if( !newLogEntries.equalsIgnoreCase(cntxLogEntryTypes))
		   {
			    getLogInstance().info("REST Application Log Entry Types " +" [" + cntxLogEntryTypes+ "] "+ " is changed to Log Entry Types"+ " [" + newLogEntries  + "]"  + " .");
		   	    newLogEntries = OERestServletContextListener.setLogEntries(getLogInstance(), newLogEntries, true);			
		   	    
		   	    bean.getAppServerRuntimeProps().setRuntimeLoggingInfo( cntxLoggingLevel, newLogEntries);
		   	    
		   	    context.setAttribute(CTX_RUNTIME_LOG_ENTRY_TYPES, newLogEntries);
		   	    context.setAttribute(CTX_RUNTIME_LOG_ENTRY_UPDATE, "1");
		   	    
		   	    return;
		   }
		   
		}
		
		if (contextServiceAvailable == propServiceAvailable)
        {
               getLogInstance().warn("Same current application state & serviceAvailable in runtime.props. ENABLED = " + propServiceAvailable);
               getLogInstance().warn("NO CHANGE IN APPLICATION STATE");			   
               
	    return;
        }
		
		//Disable the adapter if it is currently enabled.
		if((Boolean)context.getAttribute(CTX_ATTR_ENABLED))
		{	 
			AppServerCamelEndpoint camelEndPoint=null;
			
		 	getLogInstance().warn("Processing request. Moving Application state from [Enabled] to [Disabled]");
		 					
			setEnabled ( false);
			context.setAttribute(CTX_ATTR_ENABLED, getEnabled());
			
			AppServerEndpointBean runTimeBean = (AppServerEndpointBean)context.getAttribute(CTX_ATTR_RUNTIMEBEAN);			
			            
            if(runTimeBean != null)
            {
            	camelEndPoint = runTimeBean.getAppServerCamelEndpoint();                
            }
            
             //Shutdown the existing endpoint for graceful disconnect when the adapter is turned off 
             if ((camelEndPoint != null) && camelEndPoint.isConnected())
             {
            	 try
            	 {
		         	 getLogInstance().info("Start disconnecting EndPoint From AppServer");
		         	 //Disconnect from the appserver
		         	 camelEndPoint.disconnect();
		         	 //Stop the endpoint which tries to reconnect otherwise
		         	 camelEndPoint.stop();
		 		     getLogInstance().info("Disconnected EndPoint From AppServer");
            	 }
            	 catch (Exception e)
            	 {
            		 getLogInstance().error("Disconnect error " + e.getMessage());
            		 throw new RestRuntimeException("Disconnect Error");            		 
            	 }
             }  
			
        }	    
    	else
		{ 			
        	log.fatal("!!! Invalid PUT Request");				
		}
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
