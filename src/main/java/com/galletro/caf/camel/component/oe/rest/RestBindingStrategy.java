/*
 * Binds REST requests to AppServer procedure calls in a Camel route and turns the call results
 * back into REST parameters. On the way in, doExecuteIn resolves the operation to a PGProc through
 * a lazily built cache of the IDL's AppServer binding. It fills a CafParamArray from the
 * "INTERFACE_PARAM" map, sets the AppServer endpoint's certificate path, direct-connect flag and
 * logging, and puts the array in the message body along with procedure headers. On the way out,
 * doExecuteOut takes the CafParamArray from the out body, and extractOutput turns it into a
 * parameter map stored under the same "INTERFACE_PARAM" key. The static fixOSPath helper
 * normalises path separators for both the certificate lookup and procedure names.
 */
package com.galletro.caf.camel.component.oe.rest;

import com.galletro.adapters.rest.binding.strategy.base.AbstractRestCamelStrategy;
import com.galletro.adapters.rest.message.RestRequestMessage;
import com.galletro.auth.IOESecurityContext;
import com.galletro.caf.camel.component.oe.AdapterStatistics;
import com.galletro.caf.camel.component.oe.AppServerCamelEndpoint;
import com.galletro.caf.camel.component.oe.AppServerLog;
import com.galletro.caf.camel.component.oe.AppServerLogFactory;
import com.galletro.caf.camel.component.oe.AppServerRuntimeProps;
import com.galletro.caf.camel.component.oe.CafParamArray;
import com.galletro.caf.camel.component.oe.idl.AppServerExtensionImpl;
import com.galletro.caf.camel.component.oe.spring.AppServerEndpointBean;
import com.galletro.caf.exception.CafException;
import com.galletro.caf.idl.idl10.Binding;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.xml.BindingElement;
import com.galletro.caf.service.mapping.DefaultParameter;
import com.galletro.caf.service.mapping.DefaultParameterMap;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.v2.binding.strategy.cafProcessor.ProcessorStrategy;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;
import com.galletro.el.mapping.LogMessageInfo;
import com.galletro.el.mapping.log.RulesLogMessageMap;
import com.galletro.el.mapping.model.RuleInfo;
import com.galletro.mapping.conditionalRule.model.ConditionalBlockInfo;
import com.galletro.open4gl.Memptr;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.Rowid;
import com.galletro.open4gl.proxygen.PGMethod;
import com.galletro.open4gl.proxygen.PGParam;
import com.galletro.open4gl.proxygen.PGProc;
import com.galletro.rest.adapters.oe.AdapterConstants;
import com.galletro.rest.adapters.oe.RestRuntimeException;
import com.galletro.rest.security.OESpringSecurityContext;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.StringTokenizer;

import javax.el.ELException;
import javax.servlet.ServletContext;
import javax.xml.namespace.QName;

import org.apache.camel.Exchange;
import org.apache.camel.util.CamelContextHelper;
import org.apache.commons.logging.Log;
import org.codehaus.jackson.JsonParseException;

/**
 * This is a Camel Binding Strategy.
 * Binding Strategy for REST Adapter resources
 */
public class RestBindingStrategy extends AbstractRestCamelStrategy implements ProcessorStrategy {

	/**
	 * Fallback log for getLogInstance, and the logger used directly by settingO4GLLoggingInfo.
	 */
	private Log log = AppServerLogFactory.getLog(RestBindingStrategy.class);
	
    /**
     * Evaluated once when the class loads, by a substring test on the os.name property; fixOSPath
     * reads it only when asked for OS_CURRENT.
     */
    public static final boolean m_isWindows = System.getProperty("os.name").indexOf("Windows") >= 0;
    /**
     * Target selectors for fixOSPath: OS_WINDOWS forces backslashes, OS_CURRENT follows
     * m_isWindows, and OS_UNIX or any other value strips the text before the last colon and forces
     * forward slashes.
     */
    public static final int OS_WINDOWS = 1;
    public static final int OS_UNIX = 2;
    public static final int OS_CURRENT = 3;
	 
	/**
	 * Cache from procedure name to its AppServer binding extension, created on the first
	 * getProcedureBinding call and filled from the IDL; it lives on this instance across requests,
	 * so later lookups skip rescanning the binding.
	 */
	private HashMap<String, Object> opMap = null;
	
	
	public RestBindingStrategy()
	{    
		this(false);
	}
	
	public RestBindingStrategy(boolean useCAFMapping){
}

	
	 @Override
	 protected Object doExecuteIn(StrategyContext cafContext,Exchange camelExchange) throws CafException{
	    
	    // Initialise the security context
		IOESecurityContext seccxt = new OESpringSecurityContext();
		
		getLogInstance().debug("Entering route :: ExecuteIN"); 
		
	    CafParamArray params = null;
	    AppServerEndpointBean bean = null;
	    
	    // extractBody yields the REST interface parameters under the "INTERFACE_PARAM" key; that
	    // map supplies the input values copied into the procedure parameters further down.
	    Map<String,ParameterMap> mapOfParamMap = extractBody(camelExchange, StrategyMode.IN);
   	    ParameterMap restParamMap = mapOfParamMap.get("INTERFACE_PARAM");
   	    
   	    RestRequestMessage prgMsg = (RestRequestMessage) camelExchange.getProperty("PRG_RS_REQUEST_MESSAGE");
        
      	String operationName = prgMsg.getOperationName();
        
        ServletContext SrvContext = prgMsg.getRestContextParams().getHttpServletRequest().getServletContext();
        
        // The AppServerEndpointBean is shared through the servlet context attribute "runtimeBean"
        // and carries the runtime properties read below for the protocol and for logging.
        bean = (AppServerEndpointBean)SrvContext.getAttribute("runtimeBean");
     
    	if (null != seccxt) {
    		 getLogInstance().trace("Unloading OESpringSecurityContext in RestBinding");

    		 // Any non-empty lastError marks a failed load; the headers are then left unset and
    		 // processing continues without them. Otherwise the context, its client principal and
    		 // its session are published as message headers.
    		 if(!"".equals(seccxt.lastError())) {
	    		 getLogInstance().error("Error loading OESpringSecurityContext: " + seccxt.lastError());
	    	 } else {
	    		 camelExchange.getIn().setHeader("secuitycontext", seccxt);
	    		 camelExchange.getIn().setHeader("clientprinc", seccxt.getClientPrincipal());
	    		 camelExchange.getIn().setHeader("appserverccid", seccxt.getSession());
	    	 }
       
    	}else {
       		getLogInstance().trace("NULL OESpringSecurityContext in RestBinding");
    	}
    	    	
      	if (prgMsg != null) {
      		
      		// getMandatoryEndpoint throws if no endpoint is registered under this URI, so a
      		// missing AppServer endpoint stops the request here. The same endpoint instance is
      		// returned on every request, so the settings below are set or cleared each time.
      		AppServerCamelEndpoint camelEndpoint = (AppServerCamelEndpoint) CamelContextHelper.getMandatoryEndpoint(camelExchange.getContext(), "AppServer://AppServerEndpoint");
      		      		
      		bean.setAppServerCamelEndpoint(camelEndpoint);
          	
      		// Either flag set to "1" triggers a logging refresh; settingO4GLLoggingInfo resets
      		// each flag to "0" once applied, so the refresh runs once per change rather than on
      		// every request.
      		if(SrvContext.getAttribute("updatelogentry").equals("1") || SrvContext.getAttribute("updateloglevel").equals("1"))
          	{        		   		
      			getLogInstance().debug("calling settingO4GLLoggingInfo");
          		settingO4GLLoggingInfo(camelEndpoint,bean,SrvContext);
          	}
          	
       		// Get the PGProc
       	
      		PGProc procedure = getProcedureBinding(prgMsg);
              
      		// Mode 3 binds the whole procedure. Modes 9 and 11 bind one internal procedure named
      		// after the ".." in the operation name, e.g. "orders..getItems" selects "getItems",
      		// which is also sent in the AppServerIPName header. Any other mode increments a
      		// statistics counter and fails the request.
      		int mode = procedure.getExecutionMode();
              
      		if (mode == 3) {
      			params = new CafParamArray(procedure, new RestTypeConverter());
      		} else if (mode == 9 || mode == 11) {
      			// find the sub-procedure
      			params = createCafParamArray(procedure, operationName);
      			camelExchange.getIn().setHeader("AppServerIPName", operationName.substring(operationName.indexOf("..") + 2));
      		} else {
      			AdapterStatistics stats = AdapterStatistics.getInstance();	
      			stats.incrementCounter(13);
      			throw new CafException("Invalid execution mode specified");
      		}
      		
      		/** Set the certificate path on the endpoint if "AppserverS" or "AppserverDCS" protocols used*/
      		String appServerProtocol = (String) bean.getAppServerRuntimeProps().getProperty("PROGRESS.Session.appServiceProtocol");
             
      		// Only AppserverS and AppserverDCS get a certificate path; for any other protocol, or
      		// when the property is missing, the endpoint's path is cleared to null.
      		if(appServerProtocol != null && (appServerProtocol.equalsIgnoreCase("AppserverS")||appServerProtocol.equalsIgnoreCase("AppserverDCS")))
      		{
      			String contextPath = (String)SrvContext.getAttribute("cntxPath");
      			// Without a context path attribute, the endpoint's certificate path is left as it
      			// was.
      			if ( contextPath!=null)
      			{
      				// The parent directory of the context path is used, e.g. "/srv/webapps/rest"
      				// gives "/srv/webapps" with "/" as separator. The certificate directory
      				// constant is appended before separators are normalised.
      				int indx = contextPath.lastIndexOf(File.separator);
						
      				String pathname = contextPath.substring(0,indx);

      				String fName = pathname + AdapterConstants.CERT_PATH;
      				// Adjust the path separators for the current OS
      				fName = fixOSPath(OS_CURRENT,fName);
                             
      				String certPath = fName + "psccerts.jar";
      				File chkIfFileExists = new File(certPath);
        			 
      				if(chkIfFileExists.exists())
      				{
      					camelEndpoint.set_certPath(certPath);
      					getLogInstance().info(" Loading Certificates ");
      					getLogInstance().info(" Set Certificate Path <"+certPath+"> as property in exchange");
      				}
      				else
      				{
      					// Fallback: the "certlocation" init parameter is taken as the full path of
      					// the certificate file itself, not a directory. If it is absent or the
      					// file does not exist, the path is cleared.
      					String subCertPath = SrvContext.getInitParameter("certlocation");
      					certPath = fixOSPath(OS_CURRENT,subCertPath);
      					chkIfFileExists = certPath == null ? null : new File(certPath);
      					if(chkIfFileExists != null && chkIfFileExists.exists())
      					{
      						camelEndpoint.set_certPath(certPath);
      						getLogInstance().info(" Loading Certificates ");
      						getLogInstance().info(" Set Certificate Path <"+certPath+"> as property in exchange");
      					}
      					else
      					{	                        		
      						getLogInstance().info(" No psccerts.jar persent in Path :"+certPath);
      						camelEndpoint.set_certPath(null);
      					}
      				}
      			}
      		}
      		else
      		{
      			camelEndpoint.set_certPath(null);        			 
      		}
      		//set Direct Connect 
      		if(appServerProtocol != null && (appServerProtocol.equalsIgnoreCase("AppserverDCS")||appServerProtocol.equalsIgnoreCase("AppserverDC")))
      		{
      			// Direct connect is on for AppserverDC and AppserverDCS and off for everything
      			// else, including a missing protocol.
      			camelEndpoint.setDirectConnect(true);
      		}
      		else
      			camelEndpoint.setDirectConnect(false);
      		
      		// The procedure path, built from path, name and extension by getProcedureName, tells
      		// the endpoint which procedure to run.
      		camelExchange.getIn().setHeader("AppServerProcedureName", getProcedureName(procedure));
              
      		/** call method to extract input e.g JSON object from map into input Parameters of the procedure*/
      		List<String> paramNames = restParamMap.getParameterNames();
      		// Copies each interface parameter's value by name into a plain map; a parameter
      		// without a value is copied as null.
      		HashMap<String,Object> inputMap = new HashMap<String, Object>();
              
      		for(String key : paramNames)
      		{
      			inputMap.put(key, restParamMap.getParameter(key).getParameterValue());
      		}
              
      		// EL evaluation errors while converting the inputs are rethrown as
      		// RestRuntimeException with the same message.
      		try {
      			params.populateParamArray(inputMap, 2);
      		} catch (ELException ex) {
      			throw new RestRuntimeException(ex.getMessage());
      		}
             
      		// Mapping messages are examined only when some parameter value is null and the context
      		// holds a message log; scanMappingMessageLog throws RestRuntimeException if one of
      		// them records malformed JSON.
      		Object messageLog = cafContext.getObject("LogMessageQueueMap");
      		
              if(params.containsNullParamVal() && messageLog!=null)
              	scanMappingMessageLog((RulesLogMessageMap) messageLog);

              // The populated array replaces the in body, so the REST parameter map is no longer
              // on the message after this point.
              camelExchange.getIn().setBody(params);
       }             
       
       getLogInstance().debug("Executed route:: ExecuteIN"); 
       return camelExchange;
	}
	

	/**
	 * Acts only in OUT mode, and on the exchange held by the strategy context rather than the
	 * exchange argument. A null out body still yields an empty parameter map under
	 * "INTERFACE_PARAM". The context, not the exchange, is returned.
	 */
	@Override
	protected Object doExecuteOut(StrategyContext cafSourceCtx,Exchange camelExchange) throws CafException
	{
		HashMap<String,ParameterMap> map = new HashMap<String,ParameterMap>();			

		getLogInstance().debug("Entering route :: ExecuteOUT"); 
	
		if( cafSourceCtx.getStrategyMode() == StrategyMode.OUT )
		{			
			Exchange exchange ;	
			exchange = (Exchange)cafSourceCtx.getSourceDataInfoHolder();
	    	
			CafParamArray params = null;
		    params =  (CafParamArray) exchange.getOut().getBody();
		    ParameterMap temp = new DefaultParameterMap();  
		    
	    	if(params!=null)
		        temp = extractOutput(params);
		        	
	    	map.put("INTERFACE_PARAM", temp);
		    exchange.getOut().setBody(map);
	    }
		   
		getLogInstance().debug("Executed route :: ExecuteOUT"); 
		
		return cafSourceCtx;
	}

	    
	/**
	 * Resolves the operation to its PGProc. A cache miss builds opMap from every Operation
	 * extension element of the IDL's AppServer binding, keyed by procedure name, and overwrites
	 * any existing entries. The ".." suffix is stripped before lookup, the reserved name
	 * "prg_RS_UnknownOperation" is rejected, and a name with no matching entry throws
	 * RestRuntimeException.
	 */
	private PGProc getProcedureBinding(RestRequestMessage prgMsg)
	{
		AppServerExtensionImpl asExt = null;
		
		// Get the operation name
		String opName = getOperationName(prgMsg);
		
		 if(null!=opMap)
         	asExt =(AppServerExtensionImpl) opMap.get(opName);
         if(opName.contentEquals("prg_RS_UnknownOperation"))
         {
        	 getLogInstance().error("Unknown Operation found");
        	 throw new RestRuntimeException("prg_RS_UnknownOperation");
         }
        
        if(null==asExt)
        {
        	if(null==opMap)
        	   opMap = new HashMap<String, Object>(); 
        	
        	ExtensionElement[] extEls = null;
	        Description description = prgMsg.getIDL();
	        Binding binding = description.getBinding(new QName("urn:schemas-progress-com:bpm:appserverbinding:0001", "com.galletro.openedge.pdt.bpmbindings", ""));
	        BindingElement bElement = binding.toElement();
	        extEls = bElement.getExtensionElementsOfType(new QName("urn:schemas-progress-com:bpm:appserverbinding:0001", "Operation", ""));
	        for(int i=0;i<extEls.length;i++)
	        {
		        asExt = (AppServerExtensionImpl)extEls[i];
		        PGProc theProc= asExt.getPGProc();
		        opMap.put(theProc.getProcName(), asExt);
	        }
	        
	        // Cleared so the lookup below uses the requested name, not whichever extension the
	        // loop visited last.
	        asExt=null;
        }
        PGProc theProc = null;
        if(null==asExt) //Look up the procedure by the operation name
        {
        	asExt =(AppServerExtensionImpl) opMap.get(opName);
        	if(null!=asExt)
        		theProc =asExt.getPGProc();
        }
        else
        	 theProc= asExt.getPGProc();
        if(null==theProc) //Not an operation of the AppServer binding
        	throw new RestRuntimeException("prg_RS_UnknownOperation");
        return theProc;
	}
	
	
	
	/**
	 * Walks a mapping message log depth first: the per-rule queues, then the conditional-rule
	 * queue, then each conditional block's nested log by recursion. Each message is logged at
	 * error level and its exception at debug. The first entry whose exception is an ELException
	 * caused by a JsonParseException ends the scan with a RestRuntimeException carrying the parser
	 * message. A null log does nothing.
	 */
	public void scanMappingMessageLog(RulesLogMessageMap messages)
    {
        if(messages!=null)
          {
            Map<RuleInfo, Queue<LogMessageInfo>> messageLogMap = messages.getLogMap();
            
            for (Object key: messageLogMap.keySet())
            {
                Queue<LogMessageInfo> logMessageQueue = messageLogMap.get(key);
               
                for(LogMessageInfo info: logMessageQueue)	
                {
                	getLogInstance().error("Messsage: "+ info.getMessage());
                	getLogInstance().debug("Exception: "+ info.getException());
				
                    if(info.getException() instanceof ELException
                       && info.getException().getCause() instanceof JsonParseException)
                    {
                    	getLogInstance().debug("", info.getException());
                    	getLogInstance().info("Malformed Json was received. Exiting...");
                    	throw new RestRuntimeException(info.getException().getCause().getMessage());
                   }
               }
            }
            
            Queue<LogMessageInfo> condLogMessageQueue = messages.getConditionalRuleQueue();
            
            if(condLogMessageQueue!=null && !condLogMessageQueue.isEmpty())
            {
               	for(LogMessageInfo info: condLogMessageQueue)
            	{
            		getLogInstance().error("Messsage: "+ info.getMessage());
                 	getLogInstance().debug("Exception: "+ info.getException());
                      if(info.getException() instanceof ELException
                         && info.getException().getCause() instanceof JsonParseException)
                      {
                    	getLogInstance().debug("", info.getException());
                      	getLogInstance().info("Malformed Json was received. Exiting...");
                      	throw new RestRuntimeException(info.getException().getCause().getMessage());
                      }
            	}
            }
              
            Map<ConditionalBlockInfo, RulesLogMessageMap> condLogMap = messages.getCondLogMap();
            
            if(condLogMap!=null)
             {
                   for(Map.Entry<ConditionalBlockInfo, RulesLogMessageMap> entry : condLogMap.entrySet())
                    {
                         scanMappingMessageLog(entry.getValue());
                    }
              }
          }
    }
	
    /**
     * Returns the operation name up to the first "..", e.g. "orders..getItems" becomes "orders";
     * names without ".." come back unchanged.
     */
    private String getOperationName(RestRequestMessage prgMsg)
    {
        String opName = prgMsg.getOperationName();
        int index;
        if((index=opName.indexOf("..")) > -1)
        {
            opName = opName.substring(0, index);
        }
        return opName;
    }
    
    /**
     * Picks the internal procedure whose name, compared case-insensitively, follows the first ".."
     * in the operation name. Its position i goes into the CafParamArray, and extractOutput later
     * reads it back through getIPIndex to find that procedure's parameters.
     */
    private CafParamArray createCafParamArray(PGProc procedure, String opName)
	{
		PGMethod ipInfo = null;
		PGMethod[] methods = procedure.getProcDetail().getInternalProcs();
		int i = 0;
		// indexOf gives the start of "..", so two is added to skip it: in "orders..getItems" the
		// index 6 becomes 8, and the name read is "getItems".
		int index = opName.indexOf("..");
		index += 2;
		String ipName = opName.substring(index);
		
		for(i=0; i<methods.length; i++)
		{
			ipInfo = methods[i];
			String thisName = ipInfo.getInternalProc();

			if(ipName.equalsIgnoreCase(thisName))
				break;
		}
		return new CafParamArray(procedure, ipInfo, new RestTypeConverter(), i);
	}
	
    
    /**
     * Modifies the given file path so that it is the correct path for the OS
     * specified. 
     * @param os The OS to modify the path for. Under Windows, the OS_CURRENT
     *     param is equivalent to OS_WINDOWS. On Unix, OS_CURRENT is equivalent
     *     to OS_UNIX. Any other value is treated as OS_UNIX.
     * @param fileName The file path to modify.
     * @return The file path as a string, modified as appropriate for the OS
     *     specified.
     */
    
    public static String fixOSPath(int os, String fileName)
    {        
        String retval="";
        if (fileName == null)
            retval = null;
        else if (os == OS_WINDOWS || (os == OS_CURRENT && m_isWindows)) 
            retval = fileName.replace('/', '\\');
        else 
        {
            // Keeps only the last non-empty colon-separated piece, which drops a drive prefix,
            // then turns backslashes into forward slashes: "C:\app\certs\" becomes "\app\certs\"
            // and then "/app/certs/". A path with no colon is kept whole.
            StringTokenizer tokens = new StringTokenizer(fileName, ":", false);
            while (tokens.hasMoreTokens())
                retval = new String(tokens.nextToken());
            retval = retval.replace('\\', '/');
        }
        return retval;        
    }
    
	/**
	 * Builds the path sent in the AppServerProcedureName header from the proc path (normalised to
	 * forward slashes), the proc name and the extension. The extension is skipped when it is empty
	 * or "cls", and a dot is added only if it lacks one. For example, path "app\orders\", name
	 * "getOrder" and extension "p" give "app/orders/getOrder.p".
	 */
	private String getProcedureName(PGProc procedure) {
		String procName = procedure.getProcPath();
		if(procName == null || procName.length() == 0)
		{
			procName = procedure.getProcName();
		}
		else
		{
			procName = fixOSPath(OS_UNIX, procName) + procedure.getProcName();
		}
		String procExt = procedure.getProcExt();
		if (!procExt.equals("cls") && procExt.length() > 0)
		{
			if (procExt.charAt(0) == '.')
				procName = procName + procExt;
			else
				procName = procName + "." + procExt;
		}
		getLogInstance().debug("Procedure name: "+ procName);
		return procName;
	}

  /**
   * Converts the call's results into a parameter map. With an internal-procedure index it reads
   * that procedure's parameters; a proc type of 2 marks a method whose typed return value is
   * reported, and a return type of 2 is passed on as the date flag. Otherwise the procedure's own
   * parameters are used, and its return string is reported when it uses one.
   */
  ParameterMap extractOutput(CafParamArray parameters) throws CafException {
	  
	    boolean useRetVal = false;
	    boolean isMethod = false;
	    boolean isDate = false;
	    int retType = 0;
	    
		DefaultParameterMap map = new DefaultParameterMap();
		PGParam[] p = null;

		int ipIndex = parameters.getIPIndex();
		
		if(ipIndex > -1)
		{
			PGMethod m = parameters.getBinding().getProcDetail().getInternalProcs(ipIndex);
			p = m.getMethodDetail().getParameters();
			
			if(m.getProcType() == 2)
			{
				useRetVal = true;
				isMethod = true;
				retType =  m.getMethodDetail().getReturnValue().getParamType();
				if(retType==2)
					isDate = true;
			}
			else if(m.getMethodDetail().usesReturnValue())
			{
				useRetVal = true;
			}
		}
		else
		{
			p = parameters.getBinding().getProcDetail().getParameters();
			if(parameters.getBinding().getProcDetail().usesReturnValue())
			{
				useRetVal = true;
			}
		}
		 		
		try {
			for(int i=0;i<p.length;i++) {
				String paramName=null;
				int mode=0;
				int type=0;
				paramName=p[i].getParamName();
				mode=p[i].getParamMode();
				type=p[i].getParamType();
				boolean isExtent = p[i].isExtentField();
		    	
				// Parameters of mode 1 produce no entry. Each other parameter is read by its
				// position i in the full list, so the index stays aligned with the array even
				// though skipped entries are absent from the map.
				if (mode != 1) {
					Object value = parameters.getOutputParameter(i);
					DefaultParameter outParam=new DefaultParameter();
					outParam.setParameterName(paramName);	
					
					// Extent values become JSON, and calendar, memptr, rowid and byte array values
					// become strings; anything else passes through as is. A null value is still
					// added as a named entry holding null.
					if(null!=value) {
						if(isExtent) {
							// Extent values are returned as JSON
							outParam.setParameterValue(parameters.getParameterAsJSON(value, type));
						}
					    else if(value instanceof GregorianCalendar || value instanceof Memptr || value instanceof Rowid || value instanceof byte[]) {
							// Dates, memptrs, rowids and raw values are returned as strings
							String stringValue = parameters.getParameterAsString(value, type);
							outParam.setParameterValue(stringValue);
					    }
						else {
							outParam.setParameterValue(value);
					    } 	
					}
					
					else {
						outParam.setParameterValue(value);
					}
					map.addParameter(outParam);
				}
			}
			
			// The return value is added last, under the fixed name "retVal". For a method, an
			// array value is treated as an extent and rendered as JSON, a single value is
			// converted to a string, and null stays null. A non-method procedure reports its
			// return string.
			if (useRetVal)
		    {
				DefaultParameter outParam=new DefaultParameter();
				outParam.setParameterName("retVal");	
				
				if (isMethod)
			    {
					Object o = parameters.getReturnValue();

					if(null!=o) {
						if(o.getClass().isArray()) // If it is extent
							outParam.setParameterValue(parameters.getParameterAsJSON(o, retType,isDate));
						else //If it non extent return the whole return value with conversion.
							outParam.setParameterValue(parameters.getStringReturnValue(isDate));
					}
					else {
						outParam.setParameterValue(null);
					}
				}
			    else 
			    {
			    	outParam.setParameterValue(parameters.getProcReturnString());
			    } 
				map.addParameter(outParam);
	       }
		 }
		catch (Open4GLException e) {
			throw new CafException(e.getMessage(), e);
		}
		
		return map;
	}
  
 /**
  * Applies the runtime properties' log entry types and logging level to this strategy's log and to
  * the endpoint. Unset entry types default to "REST"; if reading either property throws, both fall
  * back to "REST" and 2. The AppServerLog level is set one above the configured level, e.g. 2
  * becomes 3.
  */
 public void settingO4GLLoggingInfo(AppServerCamelEndpoint endPoint,AppServerEndpointBean bean,ServletContext context) {
		
	  	    
	    log.debug("setting O4GL LoggingInfo");

    	AppServerRuntimeProps m_props = bean.getAppServerRuntimeProps();  
    	if(m_props!=null)
    	{
    		 int loggingLevel =  2;
    		 String logEntryTypes = "";
    		
    		 try {	 
 	    	  logEntryTypes = m_props.getServiceLogEntries();
 	    	  loggingLevel = m_props.getServiceLoggingLevel();
 	    	  if(null==logEntryTypes)
 	    		  logEntryTypes = "REST"; //set default value if its is not set yet
 	    	  
 	    	  log.debug("setting logEntryTypes = "+logEntryTypes+ " and loggingLevel = "+ loggingLevel);
 	    	 }
    		 catch(Exception ex)
    		 {
    			  log.error("Error reading log properties. Setting default REST:2");
    			  //Reset to default value
    			  logEntryTypes = "REST";
    			  loggingLevel = 2;
    		 }
	    	 
  			if(getLogInstance()!=null)
  			{
		    	 AppServerLog logg = (AppServerLog) getLogInstance();
		    	 if (logg != null) 
		    	   logg.setLevel(loggingLevel+1);
		    	  
		    	 // Each servlet-context flag is cleared only after its change is applied. If
		    	 // updating the log entries throws, "updatelogentry" stays "1" and the update is
		    	 // tried again on the next request.
		    	 String status =  (String)context.getAttribute("updateloglevel"); 
		    	 if(status.equalsIgnoreCase("1"))
		    	 {
				   	 endPoint.setNewLoggingLevel(loggingLevel);
				   	 log.debug("setting New loggingLevel = "+loggingLevel);
				   	 context.setAttribute("updateloglevel","0");
		    	 }
		    	 
		    	 status =  (String)context.getAttribute("updatelogentry");
				 if(status.equalsIgnoreCase("1"))
				 {
					   try{ 
						   endPoint.setNewLogEntries(logEntryTypes);
				   	       endPoint.getAppServerRuntimeProps().setRuntimeLoggingInfo(loggingLevel,logEntryTypes);
				    	   log.debug("setting New logEntryTypes = "+logEntryTypes);
				    	   context.setAttribute("updatelogentry","0");
					  } catch(Exception ex) {
						 log.error("Exception in dynamic update of log Entries"+ex.getMessage());
						 log.error("You may need to re-enable the application for logging changes to take effect");
					}
				 }
  		  }
		  else {
			   log.error("Error updating serviceLogEntryTypes/serviceLogging level for Endpoint");
		  }
     }
     else {
    	 log.error("AppServerRuntimeProps is null");
     }
  }
 
	public Log getLogInstance()
	{
	    // Prefers the shared "REST" log from the factory and falls back to this class's own log
	    // when none is returned.
	    Log logObj = AppServerLogFactory.getLog("REST");//get REST log
	    if(logObj == null)
	        logObj = log;
	    
	    return logObj;
	}
}
