package com.galletro.rest.security;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;

public class OELogoutSuccessHandler extends
SimpleUrlLogoutSuccessHandler
{


  /**
   * The constant response body to emit for JSON/REST clients
   */
  private final String JSON_200_STATUS_TEMPLATE =
          "{ \"status_code\": 200, \"status_txt\": \"OK\" }";

  /**
   * The request header to inspect
   */
  private final String ACCEPT_HEADER = "Accept";

  /**
   * The MIME type to return, in this case a JSON object.
   */
  private String m_acceptType = "application/json.*";

  /**
   * a pre-compiled regular expression to use for determining type of response
   * required
   */
  private Pattern m_acceptPattern = Pattern.compile(m_acceptType,
          Pattern.CASE_INSENSITIVE
  );

  /**
   * Use the Referer header for the redirect target?
   */
  private boolean m_useReferer = false;

  /**
   * initial dump of config?
   */
  private boolean m_dumpDebug = true;

  /**
   * Various debug logging levels
   */
  private boolean m_info = true;
  private boolean m_warn = false;
  private boolean m_debug = false;
  private boolean m_trace = false;


  /**
   * Set up, defaults etc.
   */
  public OELogoutSuccessHandler()
  {
    m_debug = logger.isDebugEnabled();
    m_warn = logger.isWarnEnabled();
    m_trace = logger.isTraceEnabled();
    m_info = logger.isInfoEnabled();
    if(m_info) logger.info("OELogoutSuccessHandler is now created");
  }

  /**
   * Gets the accept types to screen for in http requests
   * @return the string
   */
  public String getAcceptType()
  {
    return m_acceptType;
  }
  /**
   * Sets the accept types to screen for in http requests
   * @param acceptType the accept type to save, this will be compiled to a pattern
   */
  public void setAcceptType(String acceptType)
  {
    if (null != acceptType &&
            0 < acceptType.length()){
      m_acceptType = new String (acceptType);
      m_acceptPattern = Pattern.compile(m_acceptType,
              Pattern.CASE_INSENSITIVE
      );
    }
  }

  /**
   * Tell the configuration to use the Referer header (which really just tells the parent
   * class...)
   * @param useReferer true/false to use the Referer header
   * @see SimpleUrlLogoutSuccessHandler
   */
  @Override
  public void setUseReferer(boolean useReferer)
  {
    m_useReferer = useReferer;
    super.setUseReferer(m_useReferer);
  }

  /**
   * Handle successful logout, either JSON response or simple redirection
   * @param request  the http request
   * @param response the http response
   * @param authentication the spring auth object
   * @throws ServletException
   * @throws IOException
   */
  @Override
  public void onLogoutSuccess(
          HttpServletRequest request,
          HttpServletResponse response,
          Authentication authentication)
          throws ServletException, IOException
  {
    if (m_dumpDebug) dumpDebugInfo();

    if (doReturnJSON(request)){
      Object l_dead = null; // dont use this yet.
      response.setStatus(HttpServletResponse.SC_OK); // here or in template?
      response.setContentType("application/json"); // overkill?
      response.getWriter().write(JSON_200_STATUS_TEMPLATE);
    }else {
      super.onLogoutSuccess(request, response, authentication);
    }
  }


  /**
   * Determines what type of response should be emit for a request. IFF a JSON
   * header is found we assume we are logging out from a REST endpoint & so better
   * to state back in expected format.
   * @param request the http request
   * @return true if we are to send JSON
   * @throws ServletException
   */
  private boolean doReturnJSON(HttpServletRequest request)
          throws ServletException
  {
    boolean l_doJson = false;

    String l_accept = request.getHeader(ACCEPT_HEADER);
    if (null != request && null != l_accept) {

      // check for JSON response reqd.by testing 'Accept' header. If we ever get
      // multiple types we would nned to parse.
      Matcher matcher = m_acceptPattern.matcher(l_accept);

      // dump for debug
      if (m_debug) logger.debug("OELogoutSuccessHandler: Access : " + l_accept);

      if (matcher.matches()) {
        l_doJson = true;
        if (m_debug) logger.debug("OELogoutSuccessHandler: returning JSON ");
      }

    } else { // null request or null accept type
      if (m_debug) logger.debug("OELogoutSuccessHandler: no 'Accept' header");
    }
    return l_doJson;
  }

  /**
   * simple dump of config once for debug assistance
   */
  private void dumpDebugInfo()
  {
    if (m_debug){
      logger.debug("OELogoutSuccessHandler config: defaultTargetUrl '" +
              super.getDefaultTargetUrl() +
              "'");

      logger.debug("OELogoutSuccessHandler config: targetUrlParameter '" +
              super.getTargetUrlParameter() +
              "'");

      logger.debug("OELogoutSuccessHandler config: alwaysUseDefaultTargetUrl '" +
              super.isAlwaysUseDefaultTargetUrl() +
              "'");

      logger.debug("OELogoutSuccessHandler config: useReferer '" +
              m_useReferer +
              "'");
    }

    m_dumpDebug = false;
  }

}
