package com.galletro.rest.security;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandlerImpl;

/**
 * REST Java Adapter 
 * <br>  Custom ACCESS_DENIED handler class
 *<p> This class customizes the Access Denied state by returning a 
 *    JSON response if requested by the client
 * 
 */
public class OEAccessDeniedHandler extends AccessDeniedHandlerImpl {
	private final String JSON_403_STATUS_TEMPLATE = "{ \"status_code\": 403, \"status_txt\": \"Forbidden\" }";
	private final String ACCEPT_HEADER = "Accept";
	private	String m_acceptType				= "application/json.*";
	private Pattern m_acceptPattern			= Pattern.compile(m_acceptType, Pattern.CASE_INSENSITIVE);
	private String m_errorPage				= null;
	
	private boolean	m_dumpDebug				= true;
	private boolean m_info					= true;
	private boolean m_warn					= false;
	private boolean m_debug					= false;
	private boolean m_trace					= false;
	
	public OEAccessDeniedHandler() {
		//	Set up manual logging
		m_debug 		= logger.isDebugEnabled();
		m_warn 			= logger.isWarnEnabled();
		m_trace 		= logger.isTraceEnabled();
		m_info 			= logger.isInfoEnabled();
		
		if (m_info)
			logger.info("OEAccessDeniedHandler is now created");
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
	 * HTTP url for the AccessDenied handler
	 * @param errorPage Url for the forbidden page
	 */
	@Override
	public void setErrorPage(String errorPage) {
		this.m_errorPage = errorPage;
		
		super.setErrorPage(this.m_errorPage);
	}

	/**
	 * Depending on the accept header, the type of return message will be used.
	 * If the client accept uses "json" then a custom message will be written
	 * back, otherwise the standard Forbidden (403) page will be returned.
	 */
	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response,
			AccessDeniedException accessDeniedException) throws IOException,
			ServletException {
		PrintWriter writer = null;
		
		if (m_dumpDebug)
			dumpDebugInfo();
		
		if (doReturnJSON(request)) {
		    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		    response.setContentType("application/json");
		    writer = response.getWriter();
		    writer.write(JSON_403_STATUS_TEMPLATE);
		} else
			super.handle(request, response, accessDeniedException);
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
				logger.debug("OEAccessDeniedHandler: no 'Accept' header");
		}
		else {
			Matcher m = m_acceptPattern.matcher(acceptHeader);
			
			if (m_debug) 
				logger.debug("OEAccessDeniedHandler: Access : " + acceptHeader);
			
			if (m.matches()) {
				ret = true;
				
				if (m_debug) 
					logger.debug("OEAccessDeniedHandler: returning JSON ");
			}

		}
		
		return ret;
	}

	/**
	 * Dump configuration settings 
	 */
	private void dumpDebugInfo() {
		if (m_debug)
			logger.debug("OEAccessDeniedHandler config: errorPage '" + m_errorPage + "'");
		
		m_dumpDebug = false;
	}

}
