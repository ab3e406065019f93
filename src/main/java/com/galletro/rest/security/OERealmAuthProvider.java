package com.galletro.rest.security;

import com.galletro.auth.ClientPrincipal;
import com.galletro.auth.OEDomainRegistry;
import com.galletro.common.util.CompactUUID;
import com.galletro.common.util.crypto;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.util.Assert;

/**
 * 
 * An AuthenticationProvider that materializes the OERealm user details through
 * the configured UserDetailsService.
 * 
 * If enabled, the successful authentication is wrapped together with a
 * ClientPrincipal.  The ClientPrincipal is created for the configured
 * user domain with an optional expiration offset in seconds, carries the
 * configured static properties, the account information and the granted
 * authorities as roles, and is sealed either with the access code of the
 * default or custom domain registry or with a configured key.<br>
 * 
 * A custom registry may be loaded from a registry file found in the classpath.
 * 
 */
public class OERealmAuthProvider extends AbstractUserDetailsAuthenticationProvider {
	
	final public String DEFAULT_REGISTRY_CLASS="com.galletro.auth.OEDefaultRegistry"; 
	final public String DEFAULT_REGISTRY_CLASS_AIX="com.galletro.auth.OEDefaultRegistryAIX"; 
	
	public static final String VND_IBM = "IBM Corporation";


	
	private UserDetailsService userDetailsService;
	private boolean createCPAuthn = true;
	private boolean multiTenant = false;
	private int expiresOffset = 0;
	private String key;
	private Map<String,String> properties;
	private String userDomain;
	private boolean accntinfo;
	private boolean authz;
	private OEDomainRegistry domainObj;
	private boolean domainLoaded;
	private boolean defaultRegistry;
	private boolean sealWithRegistry;
	private String registryClass;
	private String registryPwd;
	private String registryFile;
	private boolean genInternalSession;
	private boolean m_info, m_warn, m_debug, m_trace, m_debugSeal;
	
	public OERealmAuthProvider() {
		key = new String("");
		properties = new HashMap<String,String>();
		userDomain = new String("");
		accntinfo = true;
		authz = true;
		domainObj = null;
		domainLoaded = false;
		defaultRegistry = true;
		sealWithRegistry = true;
		registryClass = new String(DEFAULT_REGISTRY_CLASS);
		registryPwd = null;
		registryFile = null;
		userDetailsService = new OERealmUserDetailsImpl();
		createCPAuthn = true;  // default CP auth
		multiTenant = false;
		genInternalSession = false;
		m_info = true;  // by default 
		m_warn = m_debug = m_trace = m_debugSeal = false;
		
		// Get log levels
		m_debug = logger.isDebugEnabled();
		m_warn = logger.isWarnEnabled();
		m_trace = logger.isTraceEnabled();
		m_info = logger.isInfoEnabled();
		
		// IBM JVMs use the AIX registry class
		if (System.getProperty("java.vendor").contentEquals(VND_IBM) ) {
			registryClass = new String(DEFAULT_REGISTRY_CLASS_AIX);
		}
		if (m_info) logger.info("OERealmAuthProvider is now created");
	}

	/**
	 * Make sure we release the user details object.
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable{
		this.userDetailsService = null;
	}

	public void setUserDetailsService(UserDetailsService userDetailsService) {
		this.userDetailsService = userDetailsService;
		if (m_debug) logger.debug("UserDetailsService now set to: " + this.userDetailsService.getClass().getName());
	}

	protected UserDetailsService getUserDetailsService() {
		return userDetailsService;
	}

	public void setRegistryClass(String registryClass) {
		this.registryClass = registryClass;
		this.defaultRegistry = false;
	}

	public void setRegistryPwd(String registryPwd) {
		try {
			this.registryPwd = decodePwd(registryPwd);
		} catch (Exception e ) {
			logger.error("Error with encoded RegistryPwd: " + e.toString() );
		}
	}

	public void setRegistryFile(String registryFile) {
		this.registryFile = registryFile;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public void setExpires(int expiresOffset) {
		this.expiresOffset = expiresOffset;
	}

	public void setUserDomain(String userDomain) {
		if (m_trace) logger.trace("OERealm user domain name set to: " + userDomain);
		this.userDomain = userDomain;
	}

	public void setKey(String key) {
		try {
			this.key = decodePwd(key);
			if (this.key != null) this.sealWithRegistry = false;
		} catch (Exception e ) {
			logger.error("Error with encoded key: " + e.toString() );
		}
	}
	public void setAuthz(boolean authz) {
		this.authz = authz;
	}


	public void setCreateCPAuthn(boolean authn) {
		this.createCPAuthn = authn;
	}
	
	public void setMultiTenant(boolean isMT) {
		this.multiTenant = isMT;
	}
	
	public void setDebugSeal(boolean isDebugSeal) {
		this.m_debugSeal = isDebugSeal;
	}

	/**
	 * Performs the username provided password checks by delegating to the
	 * OERealmUserDetailsImpl service.
	 * 
	 * @param userDetails The UserDetails generated by the OERealmUserDetailsImpl
	 * @param authentication The UsernamePasswordAuthenticationToken provided by Spring
	 */
	@Override
	protected void additionalAuthenticationChecks(
			UserDetails userDetails, UsernamePasswordAuthenticationToken authentication)
	
			throws AuthenticationException {
		
		if (authentication.getCredentials() == null) {
			logger.error("OERealm authentication failed: no credentials provided");

			throw new BadCredentialsException(messages.getMessage(
					"OERealmAuthProvider.badCredentials",
					"Bad credentials"), userDetails);
		}
		
		if (m_info) logger.info("Performing OERealm authentication checks for account: " + userDetails.getUsername());
		
		((OERealmUserDetailsImpl)this.userDetailsService).doAuthenticate(userDetails, authentication);
	}

	@Override
	protected void doAfterPropertiesSet() throws Exception {

		Assert.notNull(this.userDetailsService,"A UserDetailsService must be set");
		
		if (!(userDetailsService instanceof OERealmUserDetailsImpl)) {
			logger.error("UserDetailsService in OERealm is not an acceptable type");
			userDetailsService = null;
			throw new Exception("UserDetailsService is not of type OERealmUserDetailsImpl");
		}
		
		if (registryClass == null || registryClass.length() == 0) { 
			if (logger.isDebugEnabled())
				logger.debug("OEClientPrincipleFilter defaulting to the defautl registry:");
			registryClass = new String(DEFAULT_REGISTRY_CLASS);
		}
		
		if (registryPwd == null)
			registryPwd = registryClass;
		
		logger.debug("OERealm user domain name set to: " + userDomain);
		logger.debug("OERealm createCPAuth set to: " + createCPAuthn);
		logger.debug("OERealm expires in set to: " + expiresOffset);
		logger.debug("OERealm add account info set to: " + accntinfo);
		logger.debug("OERealm add authz info set to: " + authz);
		logger.debug("OERealm default registry set to: " + defaultRegistry);
		logger.debug("OERealm seal using registry set to: " + sealWithRegistry);
		logger.debug("OERealm registry class set to: " + registryClass);
		logger.debug("OERealm registry file set to: " + registryFile);
		
		return;
	}

	/**
	 * Retrieves the UserDetails for the user account.
	 * 
	 * @throws AuthenticationException if the credentials could not be validated (generally a <code>BadCredentialsException</code>, an <code>AuthenticationServiceException</code>)
	 */
	final protected UserDetails retrieveUser(String username,
			UsernamePasswordAuthenticationToken authentication)
			throws AuthenticationException {
		
		UserDetails loadedUser;
		String lookupName;
		int oAt;

		lookupName = username;
		oAt = -1;
		
		if (null == username) {
			logger.error("Cannot authenticate null username");
			throw new UsernameNotFoundException("Error in user credentials");
		}

		if (m_debug) logger.debug("Retrieving OERealm user account: " + username);
		
		oAt = username.indexOf('@');
		if (!multiTenant && -1 != oAt) {
			if (m_warn) logger.warn("Domain qualified user-id not allowed: " + username);
			throw new UsernameNotFoundException("Error in user credentials");
		}
		
		// No user domain-name implies the user is authenticating in the local domain
		if (-1 == oAt && null != userDomain &&  0 < userDomain.length())
			lookupName = username + "@" + userDomain;
		
		try {
			loadedUser = this.userDetailsService.loadUserByUsername(lookupName);
		}
		catch (UsernameNotFoundException notFound) {
			if (m_warn) logger.warn("User not found: " + username);
			throw notFound;
		}
		catch (Exception repositoryProblem) {
			throw new AuthenticationServiceException(repositoryProblem.getMessage(), repositoryProblem);
		}

		if (loadedUser == null) {
			logger.error("UserDetails not returned for user : " + username);
			throw new AuthenticationServiceException(
					"UserDetailsService returned null, which is an interface contract violation");
		}
		return loadedUser;
	}

	
	
	/** 
	 * Creates the authenticated Spring token for the user.<br>
	 * 
	 * If ClientPrincipal creation is enabled, the UsernamePasswordAuthenticationToken
	 * is wrapped together with a newly created and sealed ClientPrincipal.<br>
	 * 
	 * @param principal The principal placed in the returned token
	 * @param authentication A Spring UsernamePasswordAuthenticationToken instance
	 * @param user A UserDetails instance that corresponds to the user name returned in the token
	 * @return The authenticated Spring token, either an OEAuthenticationToken or UsernamePasswordAuthenticationToken, or null if the ClientPrincipal could not be created
	 */
	public Authentication createSuccessAuthentication(Object principal, Authentication authentication,  
			UserDetails user ) {
		
		ClientPrincipal cp;
		UsernamePasswordAuthenticationToken upAuth;
		Authentication auth;
		 upAuth = null;
		auth = null;
		
		upAuth = new UsernamePasswordAuthenticationToken(
				principal, authentication.getCredentials(), user.getAuthorities());
		
		upAuth.setDetails(authentication.getDetails());
		auth = upAuth;
		
		if (m_debug) logger.debug("Created UsernamePassword token for user:  " + user.getUsername());
		
		if (this.createCPAuthn) {
			try {
				if (m_debug) logger.debug("Tranforming UsernamePassword token into OEClientPrincipal token for user:  " + user.getUsername());
	            cp = createCP(principal, authentication, user);
	    		auth = new OEAuthenticationToken(upAuth, cp);
			} catch (Exception e) {
				logger.error("Error creating client principal:" + e.toString());
				auth = null;
			} 
		}

		return auth;
	}
	
	/**
	 * Creates the sealed client principal token for the user.
	 * 
	 * @param authentication the Spring UsernamePasswordToken placed in the authentication context
	 * @param user the Spring Userdetails object for this user
	 * @return the ClientPrincipal instance
	 */
	private ClientPrincipal createCP( Object principal, Authentication authentication, UserDetails user 
			) throws Exception{

		StringBuffer roles;
		ClientPrincipal cp;
		String sessionId;
		GregorianCalendar cpExpires;
		Collection<? extends GrantedAuthority> thrGrants;
		String thrRole;
        boolean thrGrantFirst;
		
        roles = new StringBuffer();
        cp = null;
        sessionId = null;
        cpExpires = null;
		
		synchronized (this) {
			if (!this.domainLoaded) loadRegistry();
		}
		
		if (expiresOffset > 0) {
	        cpExpires = new GregorianCalendar();
	        cpExpires.add(Calendar.SECOND, expiresOffset);
		} else {
			if (expiresOffset < 0 && logger.isDebugEnabled())
				logger.error("ClientPrincipal expiration time offset less than zero");
		}
		
		
		if (null == authentication) {
			if (m_debug) logger.debug("NULL Spring authentication token");
		} else {
			if (m_debug) logger.debug("Converting Spring token to CP: " + authentication.toString());

			// Obtain the session id from the web authentication details
			sessionId = ((WebAuthenticationDetails)authentication.getDetails()).getSessionId();
		}
		
		if (null == sessionId)  {
			if (this.genInternalSession) {
				sessionId = (new CompactUUID()).toString();
			} else {
				sessionId = "0";
			}
				
			if (m_debug) logger.debug("Inserting sesison ID: " + sessionId );
		} 
		
		if (m_trace) logger.trace("Creating CP with: " 
				+ user.getUsername() + "; " + sessionId + " ; " + cpExpires);
		
        cp = new ClientPrincipal(user.getUsername(), sessionId, cpExpires, null);
        
        // Set some informational parameters
        cp.setDomainType("OERealm");
        cp.setDomainDescription(new String("REST/Mobile application"));
        
        /*
         * Inject custom properties from the Spring configuration.
         * Skip any properties with null values.
         */
        if (this.properties != null && !this.properties.isEmpty()) {
                	
        	String propName, propVal;
        	Iterator<String> propertyNames;
        	
        	propertyNames = this.properties.keySet().iterator();
        	
        	if (logger.isDebugEnabled()) logger.debug("Inserting ClientPrincipal static properties...");
        	
            while (propertyNames.hasNext()) {
                propName = propertyNames.next();
                propVal = this.properties.get(propName);
                if (propVal != null) {
                    if (logger.isDebugEnabled()) logger.debug("Inserting ClientPrincipal property "+ propName + " with value: " + propVal );
                    cp.setProperty(propName, propVal);
                } else {
                    if (logger.isDebugEnabled()) logger.debug("Found null value for property " + propName);
                }
            }
        }
        

        /*
         * Inject some Spring Security context credentials in properties if requested.
         */
        if (this.accntinfo) {

        	UserDetails credentials;
        	
            credentials = user;
            if (credentials != null) {

            	String thePrincipalClass;
            	
            	thePrincipalClass = credentials.getClass().getName();
            	
            	if (logger.isTraceEnabled()) logger.trace("OEAuthentication Spring details type: " + thePrincipalClass);
            	
                if (logger.isDebugEnabled()) logger.debug("Inserting ClientPrincipal account info");
                cp.setProperty("isAuthenticated","yes");
                cp.setProperty("isAccntExpired",credentials.isAccountNonExpired() ? "no" : "yes");
                cp.setProperty("isAccntLocked",credentials.isAccountNonLocked() ? "no" : "yes");
                cp.setProperty("isCredExpired",credentials.isCredentialsNonExpired() ? "no" : "yes");
                cp.setProperty("isAccntEnabled",credentials.isEnabled() ? "yes" : "no");
            } else {
                if (logger.isDebugEnabled()) logger.debug("OEAuthentication Spring user details not found.");
            }
        }

        /*
         * Inject some Spring Security context authorities in roles if requested.
         */
        if (this.authz) {

        	String comma;

        	thrGrants = user.getAuthorities();
        	thrGrantFirst = true;
        	comma = new String("");
        	
        	if (logger.isDebugEnabled()) logger.debug("Inserting ClientPrincipal Spring authorities ...");
        	
        	// Separate from roles already present in the buffer.
        	if (roles.length() > 0) {
        		comma = new String(",");
        		thrGrantFirst = false;
        	}
        	
            Iterator<? extends GrantedAuthority> itr = thrGrants.iterator();
            while (itr.hasNext()) {
            	thrRole = itr.next().getAuthority();
                if (logger.isDebugEnabled()) 
                	logger.debug("Inserting ClientPrincipal Spring role: " + thrRole);
                roles.append(comma);
                roles.append(thrRole);
                
                if (thrGrantFirst) {
                	thrGrantFirst = false;
                	comma = new String(",");
                }
            }
        }
        
        if (roles.length() > 0) {
            if (logger.isDebugEnabled()) logger.debug("Inserting ClientPrincipal roles: " + roles);
        	cp.setRoles(roles.toString());
        }
        
        /*
         * Seal the token using the domain access code from the registry 
         * or the str key configured in properties.
         */
        if (m_trace) logger.trace("Sealing CP with required attributes : " 
        		+ cp.getUserID() + "; " + cp.getDomainName() + "; " + cp.getSessionID());
        if ( this.sealWithRegistry ) {
        	if (logger.isDebugEnabled()) logger.debug("Sealing ClientPrincipal token in domain (R)" + cp.getDomainName());
        	cp.seal(this.domainObj);
        } else {
        	if (logger.isDebugEnabled()) logger.debug("Sealing ClientPrincipal token (K)");
        	cp.seal(this.key);
        }
        
        if (m_debugSeal && m_trace) {

        	String keyDomain;
        	byte[] accessCode;
        	
        	keyDomain = null;
        	accessCode = null;
        	
        	try {
            	keyDomain = cp.getDomainName();
            	
            	if (null == keyDomain) keyDomain = new String("");
            	
            	if (this.sealWithRegistry) { 
            		if (null == this.domainObj )
            			accessCode = null;
            		else
            			accessCode = this.domainObj.getAccessCode(keyDomain);
            	} else {
            		if (null == this.key  )
            			accessCode = null;
            		else
            			accessCode = key.getBytes();
            	}
        	} catch (Exception e) {
        	}
        	
        	logger.trace("CP ac      : " + dumpHexBytes(accessCode));
        	logger.trace("CP seal    : " + dumpHexBytes(cp.getSeal()));
		}
        
        if (logger.isDebugEnabled()) logger.debug("Creating Spring token with ClientPrincipal");

		return cp;
	}

	/**
	 * @param details object that may be a UserDetails
	 * @return the UserDetails or null
	 */
	protected UserDetails getUserDetails(Object details) {
        UserDetails principal = null;
        if (details != null && details instanceof UserDetails) {
            principal = (UserDetails)details;
        }
        return principal;
	}

	
	
	/**
	 * Loads the ClientPrincipal registry class, file and password information
	 * to authenticate with a registry defined in the CP.
	 * @throws Exception if the registry cannot be created, opened or loaded
	 * 
	 */
	protected void loadRegistry() throws Exception {

		InputStream tokenIS;
		
		tokenIS = null;
		
		try {
        	if (logger.isDebugEnabled())
        		logger.debug("Creating Domain Registry: '" + this.registryClass + "'");
			
			this.domainObj = (OEDomainRegistry) Class.forName(this.registryClass).newInstance();
		} catch (Exception e) {
			
			logger.error("Error creating Domain Registry : '" + this.registryClass + "'", e);
			domainObj = null;
			throw new Exception("Error creating Domain Registry : '" + this.registryClass + "'", e);
		}
		
		if ( !this.defaultRegistry &&  this.registryFile != null ) {
			try {
	        	if (logger.isDebugEnabled())
	        		logger.debug("Opening Domain Registry file: '" + this.registryFile + "'");
	        	
	        	// Get the CP token file from the classpath as a resource
	        	tokenIS = this.getClass().getResourceAsStream("/" + this.registryFile);
	        	if ( null == tokenIS) {
	        		logger.error("Could not open ClientPrincipal Token file: " + this.registryFile);
					throw new Exception("Could not open file in classpath: " + registryFile);
	        	}
			} catch (Exception e) {
				logger.error("Error opening Domain Registry file: '" + this.registryFile + "'", e);
				tokenIS = null;
				throw new Exception("Error opening Domain Registry file: '"
						+ this.registryFile + "'", e);
			}
		}
		
		try {
        	if (logger.isDebugEnabled())
        		logger.debug("Loading Domain Registry: '" + this.registryClass + "'");
			this.domainObj.doLoadRegistry(tokenIS, this.registryPwd.toCharArray());
			this.domainLoaded = true;
		} catch (Exception e) {
			logger.error("Error loading Domain Registry: '" + this.registryClass + "'", e);
			domainObj = null;
			throw new Exception("Error loading Domain Registry: '"
					+ this.registryClass + "'", e);
		}
	}

	private String decodePwd(String encoded) throws Exception {

		String pwd;
		
		pwd = encoded;

		try {
		
			if (encoded.startsWith("oech1::")) {
				
				crypto decryptor = new crypto();
	
				String encodedValue = encoded.substring("oech1::".length());
				if (0 < encoded.length() ) {
					String decoded = decryptor.decrypt(encodedValue);	
					if (0 < decoded.length()) {
						pwd = decoded;
					} else {
						logger.error("Invalid token file encoded password value");
					}
				} else {
					logger.error("Invalid token file encoded password format");
				}
			}
		
		} catch (Exception e) {
			logger.warn("Exception in decoding token pwd: " + e.toString() );
		}
		
		return pwd;
	}

	
	private String dumpHexBytes ( byte[] bytes) {
		
		String line;
		
		line = new String();
		
		if (null == bytes) {
			line = new String("<null>");
		} else if (bytes.length == 0) {
			line = new String("<empty>");
		} else {
	
			line = new String();
			
			for (byte b: bytes) {
				line = line + String.format("0x%x ", b);
			}
		}
		
		return line;
	}
}
