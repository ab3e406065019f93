/*
 * Answers unauthenticated requests for the login entry point. When the request's Accept header
 * fully matches a configurable case-insensitive regex, default "application/json.*", it returns a
 * 401 with a fixed JSON body. Otherwise it falls back to the redirect or forward to the login page
 * of LoginUrlAuthenticationEntryPoint. Log-level flags are captured once at construction.
 */
package com.galletro.rest.security;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;

public class OEFormAuthnEntryPointHandler extends LoginUrlAuthenticationEntryPoint
//*****************************************************************************************************************************
{
    protected final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Fixed body written for JSON clients; it carries no detail from the exception.
	 */
	private final String JSON_401_STATUS_TEMPLATE = "{ \"status_code\": 401, \"status_txt\": \"Not authenticated\" }";
	private final String ACCEPT_HEADER = "Accept";

	/**
	 * The regex text and its compiled Pattern must stay in step; setAcceptType updates both
	 * together.
	 */
	private String m_acceptType = "application/json.*";
	private Pattern m_acceptPattern = Pattern.compile(m_acceptType,Pattern.CASE_INSENSITIVE);

	private String m_errorPage = null;  // default to none
	/**
	 * Cleared by the first commence call, so the configuration is logged at most once per
	 * instance.
	 */
	private boolean m_dumpDebug = true;
	private boolean m_info = true;
	private boolean m_warn = false;
	private boolean m_debug = false;
	private boolean m_trace = false;
	
	//*****************************************************************************************************************************
	@Deprecated
    public OEFormAuthnEntryPointHandler()
    {
		super();
		initLogging();
    }
	//*****************************************************************************************************************************
	public OEFormAuthnEntryPointHandler(String pLoginPage)
	{
		super(pLoginPage);
		initLogging();
	}
	//*****************************************************************************************************************************
	public String getAcceptType() {
		return(m_acceptType);
	}
	public void setAcceptType(String pAcceptType) {
		// A null or empty value is ignored and the previous pattern kept.
		if(null != pAcceptType && 0 < pAcceptType.length()) {
			m_acceptType = new String(pAcceptType);
			m_acceptPattern = Pattern.compile(m_acceptType,Pattern.CASE_INSENSITIVE);
		}
	}
	//*****************************************************************************************************************************
	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException) throws IOException, ServletException 
	{
		if(m_dumpDebug) {
			dumpDebugInfo();
		}
		if(m_debug) {
			logger.debug("Form login entry point reason: " + authException.toString());
		}
		if(doReturnJSON(request)) {
			// JSON clients get a 401 written directly instead of a redirect they could not follow
			// as a page.
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.setContentType("application/json");
			PrintWriter writer = response.getWriter();
			writer.write(JSON_401_STATUS_TEMPLATE);
		} else {
			// Non-matching or header-less requests get the normal login-page handling of the
			// parent class.
			super.commence(request, response, authException);
		}
	}
	//*****************************************************************************************************************************
	private boolean doReturnJSON(HttpServletRequest pRequest) throws ServletException 
	{
		boolean ret_val = false;
		
		String requestAccept = pRequest.getHeader(ACCEPT_HEADER);

		if(null == pRequest || null == requestAccept) { // no accept header 
			if(m_debug) {
				logger.debug("OEFormAuthnEntryPointHandler: no 'Accept' header");
			}
		} else { // debug the accept header
			// matches() needs the whole header to match, so "application/json; charset=UTF-8"
			// matches the default while "text/html, application/json" does not.
			Matcher acceptMatcher = m_acceptPattern.matcher(requestAccept);
			
			if(m_debug) {
				logger.debug("OEFormAuthnEntryPointHandler: Access : " + requestAccept);
			}
			// if accept header matches the configured type, return JSON
			if(acceptMatcher.matches()) {
				ret_val = true;
				if(m_debug) {
					logger.debug("OEFormAuthnEntryPointHandler: returning JSON ");
				}
			}
		}
		
		return(ret_val);
	}
	//*****************************************************************************************************************************
    private void dumpDebugInfo() {
		if(m_debug) {
			logger.debug("OEFormAuthnEntryPointHandler config: accept type '" + m_acceptType + "'");
		}
		// After this the method is not called again, since commence checks the flag first.
		m_dumpDebug = false;
	}
	//*****************************************************************************************************************************
    private void initLogging() {
    	// Levels are sampled once here, so changing the logger level later does not change what
    	// this instance logs.
    	m_debug = logger.isDebugEnabled();
    	m_warn = logger.isWarnEnabled();
    	m_trace = logger.isTraceEnabled();
    	m_info = logger.isInfoEnabled();
    	
    	if (m_info) logger.info("OEFormAuthnEntryPointHandler is now created");
	}
	//*****************************************************************************************************************************
}
