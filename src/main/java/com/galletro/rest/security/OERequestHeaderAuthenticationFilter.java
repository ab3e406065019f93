package com.galletro.rest.security;

import com.galletro.auth.ClientPrincipal;
import com.galletro.auth.ClientPrincipalException;
import com.galletro.auth.OEDomainRegistry;
import com.galletro.common.util.Base64;
import com.galletro.common.util.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.web.authentication.preauth.RequestHeaderAuthenticationFilter;

/**
 * <p>
 * Title: OERequestHeaderAuthenticationFilter
 * </p>
 * 
 * <p>
 * Description: Filter extended from spring RequestHeaderAuthenticationFilter to
 * handle SSO authentication with OE security token.
 * 
 * </p>
 * 
 */
public class OERequestHeaderAuthenticationFilter extends
		RequestHeaderAuthenticationFilter {

	private boolean m_enabled = false;
	private String m_headername = "X-OE-CLIENT-CONTEXT-ID";
	private String m_encoding = "OECP";
	private String m_key = new String("");
	private String m_registryFile = null;
	private boolean m_domainLoaded = false;
	private OEDomainRegistry m_domainObj = null;
	private boolean m_defaultRegistry = true;
	private boolean m_sealWithRegistry = true;
	public final String DEFAULT_REGISTRY_CLASS = "com.galletro.auth.OEDefaultRegistry";
	private String m_registryClass = new String(DEFAULT_REGISTRY_CLASS);
	private String m_registryPwd = null;
	public Log logger = LogFactory.getLog(this.getClass());

	public OERequestHeaderAuthenticationFilter() {

	}

	/**
	 * Set the key to seal Client Principal token
	 * 
	 * @param encodedKey
	 */
	public void setkey(String encodedKey) {
		try {
			m_key = decodePwd(encodedKey);
			if( null != m_key) {
				m_sealWithRegistry = false;
				logger.debug("Preauth key now set");
			}
		} catch (Exception e) {
			logger.error("Error with encoded key: "+e.toString());
		}
	}

	/**
	 * Set the header name in requests
	 * 
	 * @param headername
	 */
	public void setheadername(String headername) {
		m_headername = headername;
	}

	/**
	 * Sets the Client Principal encoding
	 * 
	 * @param encoding
	 */
	public void setencoding(String encoding) {
		m_encoding = encoding;
	}

	/**
	 * Set the registry file to hold the secrets for C-P sealing
	 * 
	 * @param regfile
	 */
	public void setregistryFile(String regfile) {
		m_registryFile = regfile;
		m_defaultRegistry = false;
		// since registry available, seal with registry - no other key
		m_sealWithRegistry = true;
		logger.debug("Preauth registryFile now set to: " + regfile);
	}

	/**
	 * Get the filter enabled value
	 */
	public boolean isenabled() {
		return m_enabled;
	}

	/**
	 * Sets the filter enabled value
	 */
	public void setenabled(boolean val) {
		m_enabled = val;
	}

	/**
	 * Performing filter init
	 */
	public void afterPropertiesSet() {
		/*
		 * check if there is a registry class specified. if not then use default
		 */
		if ((m_registryClass == null) || (m_registryClass.length() == 0)) {
			if (logger.isDebugEnabled()) {
				logger.debug("OEClientPrincipleFilter defaulting to the default registry:");
			}
			m_registryClass = new String(DEFAULT_REGISTRY_CLASS);
		} // end if m_registryClass
		/*
		 * set regiestrypwd additional password key/secret. specific to each
		 * registry class
		 */
		if (m_registryPwd == null) {
			m_registryPwd = m_registryClass;
		}

		/* message to inform both are configured */
		if ((m_key != null) && (m_registryFile != null)) {
			logger.warn("Both key and registryFile specified. " +
					"registryFile will be considered for " +
					"validating C-P!!!");
		}
		
	}

	/**
	 * Filters a ServletRequest to validate the header. If header found, then
	 * sends it to base class to handle further processes related to the
	 * spring-context.xml Else, simply passes the request to the next filter.
	 */
	@Override
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {

		/* First check if the filter is enabled */
		if (m_enabled) {
			boolean headerFound = false;
			HttpServletRequest httpReq = (HttpServletRequest) req;
			Enumeration<String> headerNames = httpReq.getHeaderNames();

			/*
			 * iterate to check if there is a header whose name matches the
			 * configured header name
			 */
			while (headerNames.hasMoreElements()) {
				String headerName = headerNames.nextElement();

				if (headerName.equalsIgnoreCase(m_headername)) {
					logger.debug("Preauth filter found header with name "
							+ m_headername);
					headerFound = true;
					break;
				}
			}

			/*
			 * If header found, then call super class doFilter. Else if header
			 * not found simply pass request to the next filter
			 */
			if (headerFound) {
				/*
				 * Header found, R application credentials given. initiate SSO
				 * authentication
				 */
				logger.debug("PreAuthfilter invoked for SSO validation");
				super.doFilter(req, res, chain);
				return;
			} else {
				logger.debug("Preauth header " + m_headername
						+ " not found. Bypassing SSO validation");
				chain.doFilter(req, res);
				return;
			}

		} else {
			logger.debug("Preauth filter disabled. Bypassing SSO validation");
			chain.doFilter(req, res);
			return;
		}
	}

	/**
	 * Called by doFilter to get preauthenticated principal from header
	 */
	public Object getPreAuthenticatedPrincipal(HttpServletRequest request) {

		// ClientPrincipal object
		ClientPrincipal m_oeToken = null;

		// Get header value
		String headervalue = request.getHeader(m_headername);

		HttpSession httpsess = request.getSession(false);

		/*
		 * Trim the encoding portion "OECP!" and the "!"
		 * Check if the encodings match
		 */
		if (headervalue.startsWith(m_encoding)
				&& (headervalue.length() > m_encoding.length())) {
			logger.debug("Valid encoding found. Extracting C-P from header");

			String extractedHeaderVal = headervalue.substring(m_encoding
					.length() + 1);

			// Decode into bytes
			byte[] tokenBytes = Base64.decode(extractedHeaderVal);

			// Create OE ClientPrincipal object
			try {
				m_oeToken = new ClientPrincipal(tokenBytes);
				logger.debug("Successfully extracted and created C-P");

				/*
				 * match the token's session id with the http session id to prevent
				 * two separate actions with same header (client principal) and
				 * separate sessions
				 */
				if (httpsess == null) {
					logger.warn("!!!! No Session ID found");
				} else if (!m_oeToken.getSessionID().equals(httpsess.getId())) {
					if (logger.isDebugEnabled()) {
						logger.debug("Invalid session id in C-P");
					}
					return null;
				}

			} catch (ClientPrincipalException e) {
				logger.error("ClientPrincipal Exception :" + e);
				return null;
			}

			/* check which way the token seal is validated */
			if (m_sealWithRegistry) {
				/*
				 * We are required to seal with a registry. Check if registry is
				 * already loaded. If not then load registry first. else simply
				 * validate the seal with the loaded registry
				 */
				try {
					synchronized (this) {
						if (!m_domainLoaded) {
							/* load the registry */
							logger.debug("Loading domain registry.. ");
							this.loadRegistry();

						} // end load registry if not yet loaded
					}

					if (logger.isDebugEnabled()) {
						logger.debug("validating Sealing ClientPrincipal token (R)");
					}
					try {
						m_oeToken.validateSeal(m_domainObj);
						return extractedHeaderVal;
					} catch (ClientPrincipalException e) {
						if (logger.isTraceEnabled()) {
							e.printStackTrace();
						}
						logger.error("Failed Validation : " + e);
					}

					return null;

				} catch (Exception e) {
					logger.error("Error sealing with registry " + e);
					if (logger.isTraceEnabled()) {
						e.printStackTrace();
					}
					return null;
				}
			} // end if m_sealWithRegisty
			else {
				/* validate the seal with the configured key */
				if (logger.isDebugEnabled()) {
					logger.debug("validating Sealing "
							+ "ClientPrincipal token (K)");
				}
				try {
					m_oeToken.validateSeal(m_key);
				} catch (ClientPrincipalException e) {
					if (logger.isTraceEnabled()) {
						e.printStackTrace();
					}
					logger.error("Failed Validation : " + e);
					return null;
				}

				return extractedHeaderVal;
			} // End of else
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Unauthorized Request. Header encoding ["
						+ headervalue + "] doesn't match configured encoding ["
						+ m_encoding + "]");
			}
			return null;
		} // End of else

	} // End of method

	/*
	 * Loads the registry using registry class and registry file and registry
	 * pwd
	 */
	protected void loadRegistry() throws Exception {
		InputStream registryStream = null;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Creating Domain Registry: '"
						+ m_registryClass + "'");
			}
			m_domainObj = (OEDomainRegistry) Class.forName(m_registryClass)
					.newInstance();
		} catch (Exception e) {
			logger.error("Error creating Domain Registry : '" + m_registryClass
					+ "'", e);
			m_domainObj = null;
			throw new Exception("Error creating Domain Registry : '"
					+ m_registryClass + "'", e);
		}

		/* if custom registry then open registry file */
		if (!m_defaultRegistry) {
			/* custom registry open registry file */
			if (m_registryFile != null) {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("Opening Domain Registry file: '"
								+ m_registryFile + "'");
					}

					File regFile = new File(m_registryFile);
					registryStream = new FileInputStream(regFile);
				} catch (Exception e) {
					logger.error("Error opening Domain Registry file: '"
							+ m_registryFile + "'", e);
					registryStream = null;
					throw new Exception("Error opening Domain Registry file: '"
							+ m_registryFile + "'", e);
				}

			} // end if m_registryFile
		} // end if not m_defaultRegistry

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Loading Domain Registry: '"
						+ m_registryClass + "'");
			}
			m_domainObj.doLoadRegistry(registryStream,
					m_registryPwd.toCharArray());
			m_domainLoaded = true;
		} catch (Exception e) {
			logger.error("Error loading Domain Registry: '"
					+ m_registryClass + "'", e);
			m_domainObj = null;
			throw new Exception("Error loading Domain Registry: '"
					+ m_registryClass + "'", e);
		} finally {
			if (registryStream != null) {
				registryStream.close();
			}
		}
	}

	/*
	 * decode the password
	 */
	private String decodePwd(String originalPwd) throws Exception {
		String returnValue = originalPwd;
		try {
			if (originalPwd.startsWith("oech1::")) {
				crypto cryptObj = new crypto();
				// remove the identifier
				String encodedValue = originalPwd.substring("oech1::".length());
				if (0 < originalPwd.length()) {
					String decodedValue = cryptObj.decrypt(encodedValue);
					if (0 < decodedValue.length()) {
						returnValue = decodedValue;
					} else {
	                    logger.error("Invalid token file encoded password value");
					}
				} else {
                    logger.error("Invalid token file encoded password format");
				}
			} // end if encoded
		} catch (Exception e) {
	    	logger.warn("Exception in decoding token pwd: "+e.toString());
		}
		return (returnValue);
	}
}
