/*
 * Replaces, per request, the authentication in the Spring Security context with an
 * OEAuthenticationToken that wraps a ClientPrincipal built from the user name, a domain name, the
 * session id, roles and configured properties. doFilter picks whether to substitute from the
 * token's class and the m_enablecp, m_insertAnonymous and m_passthru flags. replaceToken loads the
 * domain registry once under the instance lock, then hands off to createAuthentication, which
 * builds the principal and seals it for authenticated users with either the registry or the
 * configured key. Setters and afterPropertiesSet must run before the first request. When m_ccid is
 * set and a substitution happened, the session id or "0" goes into an X-CLIENT-CONTEXT-ID response
 * header.
 */
package com.galletro.rest.security;

import com.galletro.auth.ClientPrincipal;
import com.galletro.auth.ClientPrincipalException;
import com.galletro.auth.OEDomainRegistry;
import com.galletro.common.util.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.util.Assert;
import org.springframework.web.filter.GenericFilterBean;

public class OEClientPrincipalFilter extends GenericFilterBean implements InitializingBean {
	//*****************************************************************************************************************************
	private AuthenticationDetailsSource<HttpServletRequest, ?> m_authenticationDetailsSource = new WebAuthenticationDetailsSource();
	/**
	 * Key used to seal principals when m_sealWithRegistry is false; any non-null key set by the
	 * three-argument constructor or setKey switches sealing away from the registry.
	 */
	private String m_key = new String("");
	/**
	 * Principal and authorities come only from the three-argument constructor and are only
	 * returned by the getters; no request processing reads them.
	 */
	private Object m_principal = null;
	private List<GrantedAuthority> m_authorities = null;
	private boolean m_originalToken = true;
	/**
	 * Set true only after loadRegistry fully succeeds, and read under synchronized(this) in
	 * replaceToken, so the registry is built once and a failed load is retried on the next
	 * substituting request.
	 */
	private boolean m_domainLoaded = false;
	/**
	 * Registry instance that seals principals when m_sealWithRegistry is true; reset to null
	 * whenever creating or loading it fails.
	 */
	private OEDomainRegistry m_domainObj = null;
	/**
	 * Cleared by setRegistryClass; while true, loadRegistry passes a null stream even if
	 * m_registryFile is set.
	 */
	private boolean m_defaultRegistry = true;
	private boolean m_sealWithRegistry = true;
	public final String DEFAULT_REGISTRY_CLASS = "com.galletro.auth.OEDefaultRegistry";
	public final String DEFAULT_REGISTRY_CLASS_AIX = "com.galletro.auth.OEDefaultRegistryAIX";
	public static final String VND_IBM = "IBM Corporation";
	private String m_domainName = new String("");
	/**
	 * Lifetime in seconds added to the current time for the principal's expiration; zero or
	 * negative leaves the expiration null.
	 */
	private int m_expiresOffset = 0;
	/**
	 * Base roles that open every principal's role string; Spring authorities are appended after
	 * them with commas when m_authz is true.
	 */
	private String m_roles = new String("");
	/**
	 * Static name/value pairs copied into each principal; entries with a null value are skipped,
	 * and a null or empty map adds nothing.
	 */
	private Map<String,String> m_properties = new HashMap<String,String>();
	private boolean m_authz = true;
	/**
	 * Substitution for anonymous tokens happens only when this and m_enablecp are both true.
	 */
	private boolean m_insertAnonymous = false;
	private boolean m_ccid = false;
	/**
	 * Lets unauthenticated tokens be substituted too, and lets their String credentials be carried
	 * unsealed in the principal.
	 */
	private boolean m_passthru = false;
	private boolean m_accntinfo = false;
	/**
	 * With this false no token of any class is substituted, though the CCID header step still
	 * runs.
	 */
	private boolean m_enablecp = true;
	private String m_registryClass;
	/**
	 * Passed as a char array to the registry's doLoadRegistry; afterPropertiesSet defaults it to
	 * the registry class name, and it must be non-null before the first load.
	 */
	private String m_registryPwd;
	private String m_registryFile;
	//*****************************************************************************************************************************
	public OEClientPrincipalFilter() {
		// With this constructor the key stays empty and m_sealWithRegistry stays true, so
		// authenticated principals are sealed with the loaded registry.
		m_registryClass = new String(DEFAULT_REGISTRY_CLASS);
		m_registryPwd = null;
		m_registryFile = null;
		if (System.getProperty("java.vendor").contentEquals(VND_IBM)) {
			// On an IBM JVM, use the 'AIX' version of the default token registry
			m_registryClass = DEFAULT_REGISTRY_CLASS_AIX;
		}
	}
	//*****************************************************************************************************************************
	public OEClientPrincipalFilter(String key) {
		// Uses the principal "anonymousUser" with a single ROLE_ANONYMOUS authority; the
		// java.vendor check is skipped on this path, so the registry class stays
		// DEFAULT_REGISTRY_CLASS.
		this(key,"anonymousUser", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS"));
	}
	//*****************************************************************************************************************************
	public OEClientPrincipalFilter(String key, Object principal, List<GrantedAuthority> authorities) {
		m_registryClass = new String(DEFAULT_REGISTRY_CLASS);
		m_registryPwd = null;
		m_registryFile = null;
		m_key = key;
		m_principal = principal;
		m_authorities = authorities;
		// The key is stored as given here, without the decodePwd step that setKey applies; a null
		// key keeps registry sealing.
		if (m_key != null) {
			m_sealWithRegistry = false;
		}
	}
	//*****************************************************************************************************************************
	@Override
	public void afterPropertiesSet() {
		// Spring calls this after all setters, so a class set to null or empty through
		// setRegistryClass is put back to the default here.
		if( (m_registryClass == null) || (m_registryClass.length() == 0) ) {
			if(logger.isDebugEnabled()) {
				logger.debug("OEClientPrincipleFilter defaulting to the defautl registry:");
			}
			m_registryClass = new String(DEFAULT_REGISTRY_CLASS);
		}
		// Default: if registryPwd is not used, set it to the registryClass name
		if(m_registryPwd == null) {
			m_registryPwd = m_registryClass;
		}
	}
	//*****************************************************************************************************************************
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Substitution is chosen by exact class name, so subclasses of the two named token classes
		// fall into the generic branch. session stays null unless substitution happens, so the
		// CCID header is only set for substituted requests.
		boolean substituteToken = false;
		String session = null;
		//-------------------------------------------------------------------------------------------------------------------------
		Authentication token = SecurityContextHolder.getContext().getAuthentication();
		if(logger.isDebugEnabled()) {
			if(token == null) {
				logger.debug("OEClientPrincipleFilter processing token of type: '" + "null" + "'");
			} else {
				logger.debug("OEClientPrincipleFilter processing token of type: '" + token.getClass().getName());
			}
		}
		//-------------------------------------------------------------------------------------------------------------------------
		if(token == null) {
			// If token is null *don't* insert a backing user identity
			substituteToken = false;
			if(logger.isInfoEnabled()) {
				logger.info("No OEAuthenticationToken substitution for NULL SecurityContextHolder: '" + SecurityContextHolder.getContext().getAuthentication() + "'");
			}
		} else if("org.springframework.security.authentication.AnonymousAuthenticationToken".equals(token.getClass().getName())) {
			// Anonymous user gets a backing user identity only if enabled
			if(m_enablecp && m_insertAnonymous) {
				substituteToken = true;
				if(logger.isInfoEnabled()) {
					logger.info("OEAuthenticationToken substitution for Anonymous token");
				}
			} else {
				substituteToken = false;
				if(logger.isInfoEnabled()) {
					logger.info("No OEAuthenticationToken substitution for Anonymous token");
				}
			}
		} else if("com.galletro.rest.security.OEAuthenticationToken".equals(token.getClass().getName())) {
			// If OEClientPrincipal has already been created, don't replace it
			substituteToken = false;
			if(logger.isInfoEnabled()) {
				logger.info("Spring token is already OEAuthenticationToken");
			}
		} else if(m_enablecp) {
			// Replace the Spring token with an OpenEdge token if authenticated, or if running passthru
			if(token.isAuthenticated()) {
				if(logger.isInfoEnabled()) {
					logger.info("Substituting OEAuthenticationToken for authenticated token: '" + SecurityContextHolder.getContext().getAuthentication() + "'");
				}
				// Spring anonymous tokens never reach here, so "authenticated" means a real login.
				substituteToken = true;
			} else if(m_passthru) {
				if(logger.isInfoEnabled()) {
					logger.info("Substituting OEAuthenticationToken for non-authenticated token: '" + SecurityContextHolder.getContext().getAuthentication() + "'");
				}
				// Passthru mode wraps even a non-authenticated token; createAuthentication leaves
				// such a principal unsealed.
				substituteToken = true;
			} else {
				substituteToken = false;
				if(logger.isInfoEnabled()) {
					logger.info("No OEAuthenticationToken substitution for non-authenticated token: '" + SecurityContextHolder.getContext().getAuthentication() + "'");
				}
			}
		}
		if(substituteToken) {
			replaceToken(request);
			// Uses the token captured before replaceToken changed the context. An authenticated
			// user with an existing session gets that session id; an anonymous or unauthenticated
			// user gets "0".
			session = clientContextId((HttpServletRequest) request, isAuthenticatedUser(token));
		}
		//-------------------------------------------------------------------------------------------------------------------------
		
		if(m_ccid) {
			if(session == null) {
				if(logger.isInfoEnabled()) {
					logger.info("No session-id to insert OpenEdge CCID header");
				}
			} else {
				if(logger.isInfoEnabled()) {
					logger.info("Inserting OpenEdge CCID header(request): " + session);
				}
				((HttpServletResponse) response).setHeader("X-CLIENT-CONTEXT-ID", session);
			}
		} else {
			if(logger.isDebugEnabled()) {
				logger.debug("OpenEdge CCID header not enabled");
			}
		}
		//-------------------------------------------------------------------------------------------------------------------------
		chain.doFilter(request, response);
	}
	//*****************************************************************************************************************************
	protected boolean applyOETokenForThisRequest(ServletRequest request) {
		// Hook for subclasses; this class accepts every request.
		return true;	
	}
	//*****************************************************************************************************************************
	private boolean isAuthenticatedUser(Authentication token) {
		// Spring anonymous tokens report themselves as authenticated, so the exact class check is
		// needed to keep them out; a null token gives false.
		return (token != null) && token.isAuthenticated()
				&& !"org.springframework.security.authentication.AnonymousAuthenticationToken".equals(token.getClass().getName());
	}
	//*****************************************************************************************************************************
	private String clientContextId(HttpServletRequest httpserv, boolean currentIsAuthn) {
		// getSession(false) never creates a session, so a first request with no session yields
		// "0".
		HttpSession httpsession = httpserv.getSession(false);
		if(currentIsAuthn && (httpsession != null)) {
			return httpsession.getId();
		}
		return new String("0");
	}
	//*****************************************************************************************************************************
	protected void replaceToken(ServletRequest request) throws ServletException {
		Authentication newToken = null;
		Authentication currentToken = SecurityContextHolder.getContext().getAuthentication();
		try {
			// The check and the load share one lock so concurrent first requests do not each build
			// a registry; the registry is loaded even when sealing will use the key.
			synchronized(this) {
				if(!m_domainLoaded) {
					loadRegistry();
				}
			}
			newToken = createAuthentication(request, currentToken);
			// Replace the current (Spring Security) token with the New OpenEdge token
			SecurityContextHolder.setContext(SecurityContextHolder.createEmptyContext());
			SecurityContextHolder.getContext().setAuthentication(newToken);
			if(logger.isDebugEnabled()) {
				logger.debug("Substituted OEAuthenticationToken : '" + SecurityContextHolder.getContext().getAuthentication() + "'");
			}
		} catch (Exception e) {
			if(logger.isDebugEnabled()) {
				logger.error("Error creating OEAuthenticationToken : " + e.toString() );
			}
			// Any failure from loading or building becomes this generic ServletException; the
			// original exception is only logged.
			throw new ServletException("User identity processing error");
		}
	}
	//*****************************************************************************************************************************
	protected Authentication createAuthentication(ServletRequest request, Authentication sourceToken) throws ClientPrincipalException {
		// Assumes an HTTP request, and sourceToken and its principal must be non-null because
		// their classes are read below.
		HttpServletRequest httpserv = (HttpServletRequest) request;
		StringBuffer fullroles = new StringBuffer(m_roles); // Base set of roles comes from the configured roles
		GregorianCalendar expiration = null;
		boolean currentIsAuthn = isAuthenticatedUser(sourceToken);
		String credString = null;
		Collection<? extends GrantedAuthority> acollection = null;
		String abuffer = null;
		boolean afirst = false;
		
		Object uid = sourceToken.getPrincipal();
    	String uidtype = uid.getClass().getName();
		if(logger.isTraceEnabled()) {
			logger.trace("OEAuthentication Spring token principal type: " + uidtype );
		}
		
		//*******************************************************************************************************
		// If running passthru and the token is not authenticated, keep string credentials
		// so they can be passed on in the ClientPrincipal
		Object creds = sourceToken.getCredentials();
		if(null != creds) {
			String credType = creds.getClass().getName();
			if(logger.isTraceEnabled()) {
				logger.trace("OEAuthentication Spring token credentials type: " + credType );
			}
			// Credentials are kept only in passthru mode, for an unauthenticated source, and only
			// when they are a String; otherwise credString stays null.
			if(m_passthru && !currentIsAuthn) {
				// If the current token is already authenticated, don't ever generate a cred for that user
				if("java.lang.String".equals(credType)) {
					credString = (String) creds;
				}
			}
		}

		//*******************************************************************************************************
		// Attempt to determine the Spring token username regardless of which specific kind of 'uid' object it is
		// If we cant, then throw a (fatal) ClientPrincipalException
		String username = getUsername(uid);
		// Principals that are neither UserDetails nor String yield no name, which aborts creation
		// with ClientPrincipalException.
		if( null == username ) {
			// If we didn't find the username then something very unexpected has happened - throw a fatal exception
			throw(new ClientPrincipalException(14L));
		}
		
		//*******************************************************************************************************
		String domainName = null;
		// An explicit domain wins; otherwise the context path without its leading slash is used,
		// e.g. "/myapp" gives "myapp" and the root context "" gives "".
		if(m_domainName.length() > 0) {
			// Special case: If domain was specified, use that explicitly as the domain name for the Client Principal 
			domainName = m_domainName;
		} else {
			// Normal case: construct the domain name from the HTTP servlet context path
			String contextPath = httpserv.getContextPath();
			if(contextPath.startsWith("/")) {
				// If the first byte of the servlet context is a slash, skip it
				if(contextPath.length() > 1) {
					domainName = new String(contextPath.substring(1));
				} else {
					domainName = new String("");
				}
			} else {
				domainName = new String(contextPath);
			}
			if(domainName == null) {
				domainName = new String("RESTApp");
			}
		}
		// E.g. user "alice" under "/myapp" gives "alice@myapp"; under the root context it gives
		// "alice@".
		String userdomain = new String(username + "@" + domainName);

		//*******************************************************************************************************
		String session = clientContextId(httpserv, currentIsAuthn);
		
		//*******************************************************************************************************
		if(m_expiresOffset > 0) {
			// E.g. m_expiresOffset 600 sets the expiration to ten minutes after this call.
			expiration = new GregorianCalendar();
			expiration.add(Calendar.SECOND,m_expiresOffset);
		} else if(m_expiresOffset < 0) {
			if(logger.isDebugEnabled())
				logger.error("ClientPrincipal expiration time offset less than zero");
		}
		
		//*******************************************************************************************************
		if(logger.isDebugEnabled()) {
			logger.debug("Generating ClientPrincipal token: " + userdomain + " ; " + session);
		}
		// The session here is the id or "0" from clientContextId, and credString is null except in
		// the passthru case above.
		ClientPrincipal oeCP = new ClientPrincipal(userdomain,session,expiration,credString);
		oeCP.setDomainType("RESTApplication");
		String contextPath = httpserv.getContextPath();
		int first = 0;
		// Just like above, skip initial '/' if necessary
		if( (contextPath.length() > 1) && (contextPath.charAt(0) == '/') ) {
			// Strips the slash only when something follows it, so "/" keeps its slash: the
			// description reads "REST application: /" while the domain name above was "".
			first = 1;
		}
		// ClientPrincipal description names the HTTP servlet context
		oeCP.setDomainDescription(new String("REST application: " + contextPath.substring(first)));

		//*******************************************************************************************************
		// If specified, add static configuration properties to the new ClientPrincipal
		if(m_properties != null && !m_properties.isEmpty()) {
			// Properties are added in the map's iteration order.
			Iterator<String> i = m_properties.keySet().iterator();
			if(logger.isDebugEnabled())
				logger.debug("Inserting ClientPrincipal static properties...");
			while(i.hasNext()) {
				String nextp = i.next();
				String nextv = m_properties.get(nextp);
				if(nextv != null) {
					if(logger.isDebugEnabled())
						logger.debug("Inserting ClientPrincipal property " + nextp  + " with value: " + nextv);
					oeCP.setProperty(nextp,nextv);
				} else {
					if(logger.isDebugEnabled()) {
						logger.debug("Found null value for property " + nextp);
					}
				}
			}
		}
		
		//*******************************************************************************************************
		// If enabled, add account status properties from the Spring user details
		if(m_accntinfo) {
			UserDetails user2 = getUserDetails(uid);
			if(user2 != null) { // If we don't know how to get the user details, don't bother
				String detailsType = user2.getClass().getName();
				if(logger.isTraceEnabled()) {
					logger.trace("OEAuthentication Spring details type: " + detailsType );
				}
				if(logger.isDebugEnabled())
					logger.debug("Inserting ClientPrincipal account info");
				// Values are "yes"/"no"; the three Spring "Non" checks are inverted so each
				// property answers its own name, e.g. a locked account gives isAccntLocked "yes".
				oeCP.setProperty("isAuthenticated",(currentIsAuthn ? "yes" : "no"));
				oeCP.setProperty("isAccntExpired",(user2.isAccountNonExpired() ? "no" : "yes"));
				oeCP.setProperty("isAccntLocked",(user2.isAccountNonLocked() ? "no" : "yes"));
				oeCP.setProperty("isCredExpired",(user2.isCredentialsNonExpired() ? "no" : "yes"));
				oeCP.setProperty("isAccntEnabled",(user2.isEnabled() ? "yes" : "no"));
			} else {
				if(logger.isDebugEnabled()) {
					logger.debug("OEAuthentication Spring user details not found.");
				}
			}
		}
		
		//*******************************************************************************************************
		// If enabled, add the Spring token's authorities to the configured roles
		if(m_authz) {
			acollection = sourceToken.getAuthorities();
			abuffer = new String("");
			afirst = true;
			if(logger.isDebugEnabled())
				logger.debug("Inserting ClientPrincipal Spring authorities ...");
			// With base roles present, each authority is prefixed by a comma; with none, the first
			// authority is appended bare and the separator becomes "," afterwards. E.g. m_roles
			// "R0" with ROLE_A, ROLE_B gives "R0,ROLE_A,ROLE_B"; empty m_roles gives
			// "ROLE_A,ROLE_B".
			if(fullroles.length() > 0) {
				abuffer = new String(",");
				afirst=false;
			}
			for(GrantedAuthority authority : acollection ) {
				if(logger.isDebugEnabled())
					logger.debug("Inserting ClientPrincipal Spring role: " + authority.getAuthority());
				// Skip a role equal to the roles collected so far
				if(fullroles.toString().contentEquals(authority.getAuthority())) {
					if(logger.isDebugEnabled())
						logger.debug("m_roles already contains Spring role: "  + authority.getAuthority() + " Skipping appending again.");
				} else {
					// The skip test compares against the whole accumulated string, so it only
					// fires when that string equals the authority exactly, e.g. m_roles "ROLE_A"
					// with authority ROLE_A.
					fullroles.append(abuffer).append(authority.getAuthority());
				}
				if(afirst) {
					abuffer = new String(",");
					afirst = false;
				}
			} // for loop
		} //if m_authz
		// An empty role string leaves the principal's roles unset.
		if(fullroles.length() > 0) {
			if(logger.isDebugEnabled())
				logger.debug("Inserting ClientPrincipal roles: " + fullroles);
			oeCP.setRoles(fullroles.toString());
		}
		
		//*******************************************************************************************************
		if(currentIsAuthn) {
			// Seal the ClientPrincipal so that it can be validated
			if(m_sealWithRegistry) {
				// Only authenticated sources are sealed; with a key from setKey or the
				// three-argument constructor the key is used, otherwise the loaded registry.
				if(logger.isDebugEnabled())
					logger.debug("Sealing ClientPrincipal token (R)");
				oeCP.seal(m_domainObj);
			} else {
				if(logger.isDebugEnabled())
					logger.debug("Sealing ClientPrincipal token (K)");
				oeCP.seal(m_key);
			}
		} else {
			if(logger.isDebugEnabled()) {
				logger.debug("User not authenticated, not sealing ClientPrincipal token");
			}
		}

		//*******************************************************************************************************
		// Build an OEAuthenticationToken with the OE ClientPrincipal
		if(logger.isDebugEnabled()) {
			logger.debug("Cloning Spring token with ClientPrincipal");
		}
		// The new token carries both the original Spring token and the principal, so later code
		// can still see the source authentication.
		return new OEAuthenticationToken(sourceToken,oeCP);
	}
	//*****************************************************************************************************************************
	public void setAuthenticationDetailsSource(AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource) {
		Assert.notNull(m_authenticationDetailsSource, "AuthenticationDetailsSource required");
		m_authenticationDetailsSource = authenticationDetailsSource;
	}
	//*****************************************************************************************************************************
	public Object getPrincipal() {
		// Null when the no-argument constructor was used.
		return m_principal;
	}
	//*****************************************************************************************************************************
	public List<GrantedAuthority> getAuthorities() {
		return m_authorities;
	}
	//*****************************************************************************************************************************
	public void setKey(String key) {
		try {
			// Values with the encoded prefix are decrypted, others used as given. A null key makes
			// decodePwd return null, so sealing mode stays unchanged.
			m_key = decodePwd(key);
			if (m_key != null) {
				m_sealWithRegistry = false;
			}
		} catch (Exception ex) {
			logger.error("Error with encoded key: " + ex.toString());
		}
	}
	//*****************************************************************************************************************************
	public void setRegistryClass(String registryClass) {
		m_registryClass = registryClass;
		// Clearing the default flag is what lets loadRegistry open m_registryFile.
		m_defaultRegistry = false;
	}
	//*****************************************************************************************************************************
	public void setRegistryPwd(String registryPwd) {
		try {
			// Stored as given; unlike setKey, no decoding is applied.
			m_registryPwd = registryPwd;
		} catch (Exception ex) {
			logger.error("Error with encoded RegistryPwd: " + ex.toString());
		}
	}
	//*****************************************************************************************************************************
	public void setRegistryFile(String registrySource) {
		m_registryFile = registrySource;
	}
	//*****************************************************************************************************************************
	public void setDomain(String domainName) {
		// Must be non-null, since createAuthentication reads its length; an empty string means the
		// domain comes from the context path.
		m_domainName = domainName;
	}
	//*****************************************************************************************************************************
	public void setExpires(int offset) {
		m_expiresOffset = offset;
	}
	//*****************************************************************************************************************************
	public void setRoles(String roles) {
		m_roles = roles;
	}
	//*****************************************************************************************************************************
	public void setProperties(Map<String,String> properties) {
		m_properties = properties;
	}
	//*****************************************************************************************************************************
	public void setAuthz(boolean authz) {
		m_authz = authz;
	}
	//*****************************************************************************************************************************
	public void setCcid(boolean ccid) {
		m_ccid = ccid;
	}
	//*****************************************************************************************************************************
	public void setAnonymous(boolean anonymous) {
		m_insertAnonymous = anonymous;
	}
	//*****************************************************************************************************************************
	public void setPassthru(boolean passthru) {
		m_passthru = passthru;
	}
	//*****************************************************************************************************************************
	public void setAccntinfo(boolean accntinfo) {
		m_accntinfo = accntinfo;
	}
	public void setEnablecp(boolean enablecp) {
		m_enablecp = enablecp;
	}
	//*****************************************************************************************************************************
	protected String getUsername(Object uid) {
		// A UserDetails principal gives its user name, a String principal is the name itself, any
		// other type gives null. The error is logged for every non-UserDetails principal,
		// including a String one.
		String uidName = null;
		UserDetails user = getUserDetails(uid);
		if(user == null) {
			String cstring = uid.getClass().getName();
			logger.error("Username principal class not supported: '" + cstring + "'");
			if("java.lang.String".equals(uid.getClass().getName()) ) {
				// A String principal is used directly as the username
				uidName = (String) uid;
			}
		} else {
			uidName = user.getUsername();
		}
		return(uidName);
	}
	//*****************************************************************************************************************************
	// Return the UserDetails instance from the passed-in principal, if any exists  
	protected UserDetails getUserDetails(Object uid) {
		// Null for a null principal or one that does not implement UserDetails.
		UserDetails user = null;
		if(null != uid ) {
			if(uid instanceof UserDetails) {
				user = (UserDetails) uid;
			}
		}
		return(user);
	}
	//*****************************************************************************************************************************
	protected void loadRegistry() throws Exception {
		//----- Instantiate the Domain Registry
		try {
			if(logger.isDebugEnabled())
				logger.debug("Creating Domain Registry: '" + m_registryClass + "'");
			// The class needs a public no-argument constructor and must implement
			// OEDomainRegistry; a missing class or a failed cast is logged and rethrown.
			m_domainObj = (OEDomainRegistry) Class.forName(m_registryClass).newInstance();
		} catch (Exception ex) {
			logger.error("Error creating Domain Registry : '" + m_registryClass + "'",ex);
			m_domainObj = null;
			throw new Exception("Error creating Domain Registry : '" + m_registryClass + "'", ex);
		}

		//-----  Open the Domain Registry file (only for a non-default registry with a configured file)
		FileInputStream registryFileSource = null;
		// A file stream is passed only for a non-default registry with a configured file;
		// otherwise the registry receives null.
		if(!m_defaultRegistry && (m_registryFile != null)) {
			try {
				if(logger.isDebugEnabled())
					logger.debug("Opening Domain Registry file: '" + m_registryFile + "'");
				File f = new File(m_registryFile);
				registryFileSource = new FileInputStream(f);
			} catch (Exception ex) {
				logger.error("Error opening Domain Registry file: '" + m_registryFile + "'",ex);
				registryFileSource = null;
				throw new Exception("Error opening Domain Registry file: '" + m_registryFile + "'", ex);
			}
		}

		//----- Load the Domain Registry
		try {
			if(logger.isDebugEnabled())
				logger.debug("Loading Domain Registry: '" + m_registryClass + "'");
			// m_domainLoaded is set only after this call returns, so any failure leaves the flag
			// false and the registry null.
			m_domainObj.doLoadRegistry(registryFileSource,m_registryPwd.toCharArray());
			m_domainLoaded = true;
		} catch (Exception ex) {
			logger.error("Error loading Domain Registry: '" + m_registryClass + "'",ex);
			m_domainObj = null;
			throw new Exception("Error loading Domain Registry: '" + m_registryClass + "'", ex);
		} finally {
			if(registryFileSource != null) {
				// The finally block closes the file stream on both success and failure.
				registryFileSource.close();
			}
		}
	}
	//*****************************************************************************************************************************
	private String decodePwd(String pwd) throws Exception {
		// Only values starting with "oech1::" are decoded: the rest after the prefix goes to the
		// crypto helper's decrypt. An empty result or any exception, including a null pwd, returns
		// the input unchanged.
		String ret_pwd = pwd;
		try {
			if(pwd.startsWith("oech1::")) { // encoded password
				crypto csp = new crypto();
				pwd = pwd.substring("oech1::".length());
				if (0 < ret_pwd.length()) {
					pwd = csp.decrypt(pwd);
					if (0 < pwd.length()) {
						ret_pwd = pwd;
					} else {
						logger.error("Invalid token file encoded password value");
					}
				} else {
					logger.error("Invalid token file encoded password format");
				}
			}
		} catch (Exception ex) {
			logger.warn("Exception in decoding token pwd: " + ex.toString());
		}
		return ret_pwd;
	}
}
