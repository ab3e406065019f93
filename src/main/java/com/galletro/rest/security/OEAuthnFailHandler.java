package com.galletro.rest.security;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

/**
 * REST Java Adapter
 * <br> Custom authentication failed handler class
 *<p> Depending on the passed accept header, either a JSON response
 *    will be returned or the incoming URL request will be sent to
 *    a custom defined failure handler
 *    
 *
 */
public class OEAuthnFailHandler extends SimpleUrlAuthenticationFailureHandler {
	private final String JSON_401_STATUS_TEMPLATE = "{ \"status_code\": 401, \"status_txt\": \"Unauthorized\" }";
	private final String ACCEPT_HEADER = "Accept";
	private String m_acceptType				= "application/json.*";
	private Pattern m_acceptPattern			= Pattern.compile(m_acceptType, Pattern.CASE_INSENSITIVE);
	private String m_defaultFailureUrl		= null;
	
	private boolean	m_dumpDebug				= true;
	private boolean m_info					= true;
	private boolean m_warn					= false;
	private boolean m_debug					= false;
	private boolean m_trace					= false;
	
	public OEAuthnFailHandler() {
		super();
		
		//	Set up manual logging
		m_debug 		= logger.isDebugEnabled();
		m_warn 			= logger.isWarnEnabled();
		m_trace 		= logger.isTraceEnabled();
		m_info 			= logger.isInfoEnabled();
		
		if (m_info)
			logger.info("OEAuthnFailHandler is now created");		
	}
	
	public OEAuthnFailHandler(String defaultFailureUrl) {
		super(defaultFailureUrl);
		
		this.m_defaultFailureUrl = defaultFailureUrl;

		//	Set up manual logging
		m_debug 		= logger.isDebugEnabled();
		m_warn 			= logger.isWarnEnabled();
		m_trace 		= logger.isTraceEnabled();
		m_info 			= logger.isInfoEnabled();
		
		if (m_info)
			logger.info("OEAuthnFailHandler(S) is now created");
	}
	
	/**
	 * A regular expression type used to match the accept header values
	 * to determine if JSON is requested or not.
	 * 
	 * @return String Accept type (regular expression) 
	 */
	public String getAcceptType() {
		return m_acceptType;
	}

	/**
	 * Set the Java regular expression for the requested Accept header type
	 * @param acceptType Java regular expression pattern
	 */
	public void setAcceptType(String acceptType) {
		if ((null != acceptType) && (0 < acceptType.length())) {
			m_acceptType = new String(acceptType);
			m_acceptPattern = Pattern.compile(m_acceptType, Pattern.CASE_INSENSITIVE);
		}
	}

	/**
	 * Set the default URL to be used in case of authentication failure
	 * 
	 * @param defaultFailureUrl Url for the failure page
	 */
	public void setDefaultFailureUrl(String defaultFailureUrl) {
		this.m_defaultFailureUrl = defaultFailureUrl;
		
		super.setDefaultFailureUrl(this.m_defaultFailureUrl);
	}
	
	/**
	 * Depending on the accept header, the type of HTTP request will be used.
	 * If the client accept uses "json" then a custom message will be written
	 * back, otherwise the registered failure URL will be returned.
	 */
	@Override
	public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException exception) throws IOException,
			ServletException {
	   PrintWriter pw = null;
	   
	   if (m_dumpDebug)
		   dumpDebugInfo();
	   
	   if (doReturnJSON(request)) {
		    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		    response.setContentType("application/json");
	        pw = response.getWriter();
	        pw.write(JSON_401_STATUS_TEMPLATE);
		} else
			super.onAuthenticationFailure(request, response, exception);
	}

	/* -@@- Private Methods -------------------------------------------- */
	
	/**
	 * Test if client accept is JSON
	 * @param request HttpServletRequest request
	 * @return Boolean test result
	 * @throws ServletException
	 */
	private boolean doReturnJSON(HttpServletRequest request) throws ServletException {
		boolean ret = false;
		String acceptHeader = request.getHeader(ACCEPT_HEADER);
		
		if ((null == request) || (null == acceptHeader))
		{
			if (m_debug) 
				logger.debug("OEAuthnFailHandler: no 'Accept' header");
		}
		else {
			Matcher m = m_acceptPattern.matcher(acceptHeader);
			
			if (m_debug) 
				logger.debug("OEAuthnFailHandler: Access : " + acceptHeader);
			
			if (m.matches()) {
				ret = true;
				
				if (m_debug) 
					logger.debug("OEAuthnFailHandler: returning JSON ");
			}

		}
		
		return ret;
	}
	
	/**
	 * Dump configuration settings 
	 */
	private void dumpDebugInfo() {
		if (m_debug)
		{
			logger.debug("OEAuthFailHandler config: defaultURL: '"+ m_defaultFailureUrl + "'");
			logger.debug("OEAuthFailHandler config: allowSessionCreation: '"+ super.isAllowSessionCreation() + "'");
			logger.debug("OEAuthFailHandler config: useForward: '"+ super.isUseForward() + "'");
		}
		
		m_dumpDebug = false;
	}
}
