package com.galletro.rest.security;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;

/**
 * REST Java Adapter
 * <br> Custom authentication success handler class
 *<p> Depending on the passed accept header, either a JSON response
 *    will be returned or the incoming URL request will be processed
 *    
 *    
 *
 */
public class OEAuthnSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {
	private final String JSON_200_STATUS_TEMPLATE = "{ \"status_code\": 200, \"status_txt\": \"OK\" }";
	private final String ACCEPT_HEADER = "Accept";
	private String m_acceptType	= "application/json.*"; 	// Java regular expression
	private Pattern m_acceptPattern = Pattern.compile(m_acceptType, Pattern.CASE_INSENSITIVE);
	private boolean m_useReferer	= false;
	
	private boolean	m_dumpDebug				= true;
	private boolean m_info					= true;
	private boolean m_warn					= false;
	private boolean m_debug					= false;
	private boolean m_trace					= false;
	
	public OEAuthnSuccessHandler() {
		super();
		
		//	Set up manual logging
		m_debug 		= logger.isDebugEnabled();
		m_warn 			= logger.isWarnEnabled();
		m_trace 		= logger.isTraceEnabled();
		m_info 			= logger.isInfoEnabled();
		
		if (m_info)
			logger.info("OEAuthnSuccessHandler is now created");		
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
	 * Configure the use of HTTP Referer header if defaultTargetUrl does not exist
	 * @param useReferer Referer boolean flag
	 */
	public void setUseReferer(boolean useReferer) {
		this.m_useReferer = useReferer;
		
		super.setUseReferer(this.m_useReferer);
	}
	
	/**
	 * Depending on the accept header, the type of HTTP request will be used.
	 * If the client accept uses "json" then a custom message will be written
	 * back, otherwise the registered target URL will be returned.
	 */
	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) throws ServletException, IOException {
		PrintWriter pw = null;
		
		if (m_dumpDebug)
			dumpDebugInfo();
		
		if (doReturnJSON(request)) {
		    response.setStatus(HttpServletResponse.SC_OK);
		    response.setContentType("application/json");
	        pw = response.getWriter();
	        pw.write(JSON_200_STATUS_TEMPLATE);

	        clearAuthenticationAttributes(request);
		} else
			super.onAuthenticationSuccess(request, response, authentication);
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
				logger.debug("OEAuthnSuccessHandler: no 'Accept' header");
		}
		else {
			Matcher m = m_acceptPattern.matcher(acceptHeader);
			
			if (m_debug) 
				logger.debug("OEAuthnSuccessHandler: Access : " + acceptHeader);
			
			if (m.matches()) {
				ret = true;
				
				if (m_debug) 
					logger.debug("OEAuthnSuccessHandler: returning JSON ");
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
			logger.debug("OEAuthnSuccessHandler config: defaultTargetUrl '"+ super.getDefaultTargetUrl() + "'");
			logger.debug("OEAuthnSuccessHandler config: targetUrlParameter '"+ super.getTargetUrlParameter() + "'");
			logger.debug("OEAuthnSuccessHandler config: alwaysUseDefaultTargetUrl '"+ super.isAlwaysUseDefaultTargetUrl() + "'");
			logger.debug("OEAuthnSuccessHandler config: useReferer '"+ m_useReferer + "'");
		}
		
		m_dumpDebug = false;
	}
}
