/*
 * Shared constants for the adapter: servlet-context attribute keys, relative property and log file
 * paths, JMX ObjectName parts, HTTP status codes and JSON return field names. Classes implement
 * this interface to use the names unqualified, as the filter and manager servlet do.
 */
package com.galletro.rest.adapters.oe;

import java.io.File;

public interface AdapterConstants {
	
	/**
	 * Servlet Context Constants	
	 */
	public static final String CTX_ATTR_ENABLED = "enabled";	
	/**
	 * The filter casts the value under CTX_ATTR_ENABLED to Boolean and unboxes it, so it must be
	 * set before the first request. The manager servlet keeps the AppServerEndpointBean under
	 * CTX_ATTR_RUNTIMEBEAN.
	 */
	public static final String CTX_ATTR_RUNTIMEBEAN = "runtimeBean";
	public static final String CTX_ATTR_APPNAME = "appName";	
	public static final String CTX_ATTR_STATISTIC_OBJ = "statisticsObject";
	/**
	 * The manager servlet sets "1" under the update keys and puts the new level or entry types
	 * under the matching CTX_RUNTIME_LOG_* keys.
	 */
	public static final String CTX_RUNTIME_LOG_LEVEL_UPDATE = "updateloglevel";
	public static final String  CTX_RUNTIME_LOG_ENTRY_UPDATE = "updatelogentry";
	public static final String CTX_RUNTIME_LOG_LEVEL = "cntxlogLevel";
	public static final String  CTX_RUNTIME_LOG_ENTRY_TYPES = "cntxlogEntries";
	/**
	 * Runtime Property and Log Property Constants
	 */
	public static final String PROPFILE_REL_LOC = File.separator + "WEB-INF" + File.separator + "adapters" + File.separator;
	/**
	 * The manager servlet builds the properties path as the CNTX_PATH context value plus
	 * PROPFILE_REL_LOC, PROPFILE_NAME and PROPFILE_SUFFIX, which is
	 * ".../WEB-INF/adapters/runtime.props" with a "/" separator.
	 */
	public static final String PROPFILE_SUFFIX = ".props";
	public static final String PROPFILE_NAME = "runtime";	
	/**
	 * Ends with a separator, so a file name plus LOGFILE_SUFFIX can be appended directly.
	 */
	public static final String LOGFILE_REL_LOC = File.separator + "WEB-INF" + File.separator + "adapters" + File.separator + "logs" + File.separator ; 
	public static final String LOGFILE_SUFFIX = ".log" ;	
	public static final String CNTX_PATH = "cntxPath";
	public static final String CERT_PATH = File.separator + "oerm" + File.separator + "WEB-INF" + File.separator + "lib" + File.separator;
	public static final String PROPFILEPATH = "propfilepath";	
	 /**
     * JMX ObjectName Builder Constants
     */
    public static final String MBEAN_ONAME_PREFIX = "com.galletro.rest.adapters.oe:type=";
    /**
     * A full ObjectName is MBEAN_ONAME_PREFIX, then a type value, then one of these suffixes.
     */
    public static final String MBEAN_ONAME_SUFFIX_STATISTICS = ",name=AdapterStatistics";
    public static final String MBEAN_ONAME_SUFFIX_STATUS = ",name=AdapterStatus";
    public static final String MBEAN_ONAME_SUFFIX_PROPERTIES = ",name=AdapterProperties";
    
    /**
     * REST Exceptions when adapter is disabled or AppServer connection issue 
     */
    
    public static final int BAD_GATEWAY_EXCEPTION = 502;
    /**
     * Status codes for a disabled adapter or AppServer connection problems.
     */
    public static final int SERVICE_UNAVAILABLE_EXCEPTION = 503;
    public static final int GATEWAY_TIMEOUT_EXCEPTION = 504;
    
    /**
     * Field names for the return value and error details in JSON replies.
     */
    public static final String JSON_RET_VAL = "_retVal";
	public static final String JSON_RET_ERRORS = "_errors";    
	public static final String JSON_RET_ERROR_MSG = "_errorMsg";  
	public static final String JSON_RET_ERROR_NUM = "_errorNum";
	public static final String ADAPTER_VER = "v11.3.3 ";
   
}
