package com.galletro.rest.security;

import com.thetransactioncompany.cors.CORSConfiguration;
import com.thetransactioncompany.cors.CORSConfigurationException;
import com.thetransactioncompany.cors.CORSOriginDeniedException;
import com.thetransactioncompany.cors.CORSRequestHandler;
import com.thetransactioncompany.cors.CORSRequestType;
import com.thetransactioncompany.cors.HTTPMethod;
import com.thetransactioncompany.cors.HeaderFieldName;
import com.thetransactioncompany.cors.InvalidCORSRequestException;
import com.thetransactioncompany.cors.UnsupportedHTTPHeaderException;
import com.thetransactioncompany.cors.UnsupportedHTTPMethodException;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.filter.GenericFilterBean;

/**
 * OECORSFilter is a specific implementation class for the Java CORS Filter.
 * This class handles CORS configuration set on the bean and passes it to
 * the Java CORS filter.
 * See {@link com.thetransactioncompany.cors.CORSFilter} for details of the Java CORS
 * filter implementation.
 * See {@link org.springframework.web.filter.GenericFilterBean} for the base class from
 * which this filter extends.
 * See {@link org.springframework.beans.factory.InitializingBean} for an initializing
 * bean.
 */
public class OECORSFilter extends GenericFilterBean implements InitializingBean {
    // default for allow methods
    public final String DEFAULT_METHODS = new String("GET,POST,PUT,DELETE,OPTIONS");
    // default for allow request headers
    public final String DEFAULT_MSG_HEADERS = new String("Accept,Accept-Language,Content-Language,Content-Type,X-CLIENT-CONTEXT-ID,Origin,Access-Control-Request-Headers,Access-Control-Request-Method,Pragma,Cache-control,Authorization");
    // default for allow response headers
    public final String DEFAULT_RESP_HEADERS = new String("Cache-Control,Content-Language,Content-Type,Expires,Last-Modified,Pragma,X-CLIENT-CONTEXT-ID");

    // configuration for CORS filter
    private CORSConfiguration   m_corsConfig    = null;
    // handler for requests
    private CORSRequestHandler  m_corsHandler   = null;
    // properties for CORS configuration
    private Properties          m_props         = new Properties();
    // flag for initialization
    private boolean             m_initDone      = false;

    private boolean             m_allowAll      = true;
    private String              m_allowDomains  = null;
    private boolean             m_allowSubdomains   = false;
    private String              m_allowMethods      = null;
    private String              m_messageHeaders    = null;
    private String              m_responseHeaders   = null;
    private boolean             m_supportCredentials = true;
    private int                 m_maxAge            = -1;

    /**
     * Allow generic (non-CORS) HTTP requests.
     *
     * @param allowAll - true/false
     */
    public void setAllowAll(boolean allowAll) {
        m_allowAll = allowAll;
        m_props.setProperty("cors.allowGenericHttpRequests", Boolean.toString(m_allowAll));
    }

    /**
     * Set allowed domains list.
     *
     * @param domains - comma-separated string list of domains
     */
    public void setAllowDomains(String domains) {
        m_allowDomains = domains;
        m_props.setProperty("cors.allowOrigin", m_allowDomains);
    }

    /**
     * Allow sub-domains of allowed domains list.
     *
     * @param subdomains - true or false
     */
    public void setAllowSubdomains(boolean subdomains) {
        m_allowSubdomains = subdomains;
        m_props.setProperty("cors.allowSubdomains", Boolean.toString(m_allowSubdomains));
    }

    /**
     * Set allowed Methods list supported by the implementation.
     *
     * @param methods - comma-separated string list of methods
     */
    public void setAllowMethods(String methods) {
        m_allowMethods = methods;
        m_props.setProperty("cors.supportedMethods", m_allowMethods);
    }

    /**
     * Support credentials by the implementation.
     *
     * @param support - true/false
     */
    public void setSupportCredentials(boolean support) {
        m_supportCredentials = support;
        m_props.setProperty("cors.supportsCredentials", Boolean.toString(m_supportCredentials));
    }

    /**
     * Set allowed HTTP headers list supported by the implementation.
     *
     * @param headers - comma-separated string of HTTP header names
     */
    public void setMessageHeaders(String headers) {
        if ((headers != null) && headers.length() > 0) {
            // if headers start with '+', they are ADDED to the base
            // list, otherwise they SPECIFY the entire list
            if (headers.startsWith("+")) {
                StringBuffer buf = new StringBuffer(DEFAULT_MSG_HEADERS);
                buf.append(",");
                buf.append(headers.substring(1));
                m_messageHeaders = buf.toString();
            }
            else {
                // full header list specified
                m_messageHeaders = headers;
            }
            m_props.setProperty("cors.supportedHeaders", m_messageHeaders);
        }
    }

    /**
     * Set allowed response headers list supported by the implementation.
     *
     * @param headers - comma-separated string list of HTTP header names
     */
    public void setResponseHeaders(String headers) {
        if ((headers != null) && headers.length() > 0) {
            // if headers start with '+', they are ADDED to the base
            // list, otherwise they SPECIFY the entire list
            if (headers.startsWith("+")) {
                StringBuffer buf = new StringBuffer(DEFAULT_RESP_HEADERS);
                buf.append(",");
                buf.append(headers.substring(1));
                m_responseHeaders = buf.toString();
            }
            else {
                m_responseHeaders = headers;
            }
            m_props.setProperty("cors.exposedHeaders", m_responseHeaders);
        }
    }

    /**
     * Set preflight response max-age.
     *
     * @param age - max-age time in seconds
     */
    public void setMaxAge(int age) {
        m_maxAge = age;
        m_props.setProperty("cors.maxAge", Integer.toString(m_maxAge));
    }

    /**
     * Build the CORS configuration and handler once the bean properties are set.
     * Errors are logged; initialization is retried on the first request.
     */
    public void afterPropertiesSet() {
        try {
            doInitialize();
            m_initDone = true;
        }
        catch (Exception e) {
            logger.error("Configuration error: '" + e.toString());
        }
    }

    /**
     * Filter a request, applying the CORS checks before passing it down the
     * filter chain.
     *
     * @param servletRequest - Servlet request
     * @param servletResponse - Servlet result
     * @param filterChain - filter exit chain to call
     */
    public void doFilter(ServletRequest servletRequest,
                         ServletResponse servletResponse,
                         FilterChain filterChain)
            throws IOException, ServletException {
        // track if the request is passed on down the chain
        boolean proceed = false;
        HttpServletRequest  httpRequest = (HttpServletRequest)servletRequest;
        HttpServletResponse httpResponse = (HttpServletResponse)servletResponse;

        String      requestURI  = httpRequest.getRequestURI();

        // perform initialization here if it was not done at bean initialization
        if (! m_initDone) {
            try {
                doInitialize();
                m_initDone = true;
            }
            catch (Exception e) {
                logger.error("Configuration error: '" + e.toString() + "'");
                throw new ServletException(e);
            }
        }

        if (logger.isDebugEnabled()) {
            // determine request type for logging only
            String reqType = new String("NULL");

            if (null != httpRequest) {
                // check the "Origin" header
                String origin = httpRequest.getHeader("Origin");
                if (origin == null) {
                    // redundant
                    reqType = new String("OTHER");
                }

                // check the "Access-Control-Request-Method" header AND
                // check the request method
                if ((httpRequest.getHeader("Access-Control-Request-Method") != null) &&
                    ((httpRequest.getMethod() != null) && httpRequest.getMethod().equals("OPTIONS"))) {
                    // preflight request
                    reqType = new String("PREFLIGHT");
                }
                else {
                    // otherwise it is an actual request
                    reqType = new String("ACTUAL " + origin);
                }
            }
            else {
                reqType = new String("INVALID-REQUEST");
            }
            logger.debug("Processing " + httpRequest.getMethod() +
                        " to URL: '" + requestURI +
                        "' of type " + reqType);
        }

        // tag request with its CORS request type
        m_corsHandler.tagRequest(httpRequest);
        CORSRequestType requestType = CORSRequestType.detect(httpRequest);

        try {
            if (requestType == CORSRequestType.ACTUAL) {
                // CORS actual request
                if (logger.isDebugEnabled()) {
                    logger.debug("Handle request: '" + requestURI + "'");
                }
                m_corsHandler.handleActualRequest(httpRequest, httpResponse);
                proceed = true;
            }
            else if (requestType == CORSRequestType.PREFLIGHT) {
                // CORS preflight request
                if (logger.isDebugEnabled()) {
                    logger.debug("Handle preflight: '" + requestURI + "'");
                }
                m_corsHandler.handlePreflightRequest(httpRequest, httpResponse);
            }
            else {
                if (m_corsConfig.allowGenericHttpRequests) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Allow non-CORS access: '" + requestURI + "'");
                    }

                    // mark the request as a non-CORS HTTP request
                    httpRequest.setAttribute("cors.isCorsRequest", false);

                    proceed = true;
                }
                else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("CORS generic access denied: '" + requestURI + "'");
                    }

                    // mark the request as a non-CORS HTTP request
                    httpRequest.setAttribute("cors.isCorsRequest", false);

                    printMessage(httpResponse, HttpServletResponse.SC_FORBIDDEN,
                            "Generic HTTP requests not allowed");
                }
            }

            if (proceed) {
                filterChain.doFilter(servletRequest, servletResponse);
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Terminated filter chain");
                }
            }
        }
        catch (InvalidCORSRequestException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid CORS request: '" + requestURI + "'");
            }

            // mark the request as a non-CORS HTTP request
            httpRequest.setAttribute("cors.isCorsRequest", false);

            printMessage(httpResponse, HttpServletResponse.SC_BAD_REQUEST,
                    e.getMessage());
        }
        catch (CORSOriginDeniedException e) {
            String error = e.getMessage() + ": " + e.getRequestOrigin();

            if (logger.isDebugEnabled()) {
                logger.debug("CORS origin denied: '" + requestURI +
                        "' ; " + error);
            }

            printMessage(httpResponse, HttpServletResponse.SC_FORBIDDEN, error);
        }
        catch (UnsupportedHTTPMethodException e) {
            String error = e.getMessage();
            HTTPMethod method = e.getRequestedMethod();
            if (method != null) {
                error += ": " + method.toString();
            }

            if (logger.isDebugEnabled()) {
                logger.debug("CORS method denied: '" + requestURI +
                        "' ; " + error);
            }

            printMessage(httpResponse, HttpServletResponse.SC_METHOD_NOT_ALLOWED, error);
        }
        catch (UnsupportedHTTPHeaderException e) {
            String error = e.getMessage();
            HeaderFieldName fld = e.getRequestHeader();
            if (fld != null) {
                error += ": " + fld.toString();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("CORS header error: '" + requestURI +
                        "' ; " + error);
            }

            printMessage(httpResponse, HttpServletResponse.SC_FORBIDDEN, error);
        }
    }

    /**
     * Fill in defaults for any unset CORS properties, then create the CORS
     * configuration and request handler.
     *
     * @throws ServletException
     */
    private void doInitialize() throws ServletException {
        if (! m_initDone) {
            // if no client has set these, set them to the defaults
            if (m_allowMethods == null) {
                setAllowMethods(DEFAULT_METHODS);
            }
            if (m_messageHeaders == null) {
                setMessageHeaders(DEFAULT_MSG_HEADERS);
            }
            if (m_responseHeaders == null) {
                setResponseHeaders(DEFAULT_RESP_HEADERS);
            }
            // set the CORS configuration
            try {
                m_corsConfig = new CORSConfiguration(m_props);
                if (logger.isDebugEnabled()) {
                    logger.debug("CORS config: 'allowAll " +
                            m_corsConfig.allowGenericHttpRequests +
                            "; allowAnyDomains " + m_corsConfig.allowAnyOrigin +
                            "; allowDomains " + m_corsConfig.allowedOrigins.toString() +
                            "; allowSubDomains " + m_corsConfig.allowSubdomains +
                            "; allowMethods " + m_corsConfig.supportedMethods.toString() +
                            "; messageHeaders " + m_corsConfig.supportedHeaders.toString() +
                            "; responseHeaders " + m_corsConfig.exposedHeaders.toString() + "'");
                }
            }
            catch (CORSConfigurationException e) {
                throw new ServletException(e);
            }

            // create the CORS Handler
            m_corsHandler = new CORSRequestHandler(m_corsConfig);

            // free options used to create CORS configuration and handler
            m_props = null;
        }
    }

    /**
     * Print an error page.
     *
     * @param response - the http servlet response representing the CORS response
     * @param status - the error code
     * @param message - to be written to the response body
     * @throws IOException, ServletException
     */
    private void printMessage(HttpServletResponse response, int status,
                              String message)
            throws IOException, ServletException {
        response.setStatus(status);
        response.resetBuffer();
        response.setContentType("text/plain");
        response.getWriter().println(
            "Cross-Origin Resource Sharing (CORS) Filter: " + message);
    }
}
