package com.galletro.rest.security;

import com.galletro.auth.ClientPrincipal;
import com.galletro.auth.ClientPrincipalException;
import com.galletro.common.util.Base64;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.authentication.AccountStatusUserDetailsChecker;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsChecker;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationProvider;
import org.springframework.util.Assert;

/**
 * Spring Security provider for SSO support in REST, based on Spring's PreAuthenticatedAuthenticationProvider.
 * The pre-authenticated principal is expected to be a Base64 encoded Oe ClientPrincipal; roles and account
 * status are taken from it and an OEAuthenticationToken is stored in the SecurityContextHolder.
 *
 * @see org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationProvider
 * @see org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter
 * 
 */
public class OEPreAuthenticatedAuthenticationProvider extends
PreAuthenticatedAuthenticationProvider { 
 
  	public Log logger =  LogFactory.getLog(getClass());

	private UserDetailsChecker userDetailsChecker = new AccountStatusUserDetailsChecker();

	private boolean throwExceptionWhenTokenRejected = false;
	
	//Received ClientPrincipal
	private ClientPrincipal m_oeToken = null;
	
	// prefix for spring roles from OE roles
	private String m_rolePrefix = "ROLE_";
	
	private String m_enabledAttrName = "ATTR_ENABLED";
	private String m_lockedAttrName = "ATTR_LOCKED";
	private String m_expiredAttrName = "ATTR_EXPIRED";
	
	// Default account status values, used when the C-P carries no matching attribute.
	private boolean m_defAccntEnabled = true;
	private boolean m_defAccntNonLocked = true;
	private boolean m_defAccntNonExpired = true;
	private boolean m_defCredsNonExpired = true;
	

	/**
	 * Getters and setters for externalized configuration.
	 */
	public String getrolePrefix() {
		return m_rolePrefix;
	}
	
	public void setrolePrefix(String rolePrefix) {
		this.m_rolePrefix = rolePrefix;
	}
		
	public String getenabledAttrName() {
		return m_enabledAttrName;
	}
	
	public void setenabledAttrName(String enabledAttrName) {
		this.m_enabledAttrName = enabledAttrName;
	}
	public String getlockedAttrName() {
		return m_lockedAttrName;
	}
	
	public void setlockedAttrName(String lockedAttrName) {
		this.m_lockedAttrName = lockedAttrName;
	}
	public String getexpiredAttrName() {
		return m_expiredAttrName;
	}
	
	public void setexpiredAttrName(String expiredAttrName) {
		this.m_expiredAttrName = expiredAttrName;
	}
	
	public void afterPropertiesSet() {
		
	}
	
	/**
	 * Process the authentication request.
	 * 
	 * @param authentication
	 *            the authentication request object.
	 * 
	 * @return a fully authenticated object including credentials. May return
	 *         <code>null</code> if the request is not supported, carries no
	 *         principal or credentials, or no valid ClientPrincipal was received.
	 * 
	 * @throws AuthenticationException
	 *             if authentication fails.
	 */
	public synchronized Authentication authenticate(Authentication authentication) throws AuthenticationException {
		Authentication auth = null;
		boolean error = false;

		if (!supports(authentication.getClass())) {
			return null;
		}

		logger.trace("PreAuthenticated authentication request: " + authentication);

		if (authentication.getPrincipal() == null) {
			logger.trace("No pre-authenticated principal found in request.");

			if (throwExceptionWhenTokenRejected) {
				logger.equals("No pre-authenticated principal found in request");
				throw new BadCredentialsException("No pre-authenticated principal found in request.");
			}

			return null;
		}

		if (authentication.getCredentials() == null) {
			logger.trace("No pre-authenticated credentials found in request.");

			if (throwExceptionWhenTokenRejected) {
				logger.equals("No pre-authenticated principal found in request");
				throw new BadCredentialsException("No pre-authenticated credentials found in request.");
			}

			return null;
		}

		// Get Pre-authenticated client principal and extract the token from it. 
		String encodedPrincipal = (String) authentication.getPrincipal();
		byte[] tokenBytes = Base64.decode(encodedPrincipal);
		
		try {
			 m_oeToken = new ClientPrincipal(tokenBytes);
		} catch (ClientPrincipalException e) {
			// do not keep a token from an earlier request
			m_oeToken = null;
			logger.equals("Client Principal exception");
			e.printStackTrace();
		}
	
		UserDetails ud = null;
		try {
			ud = loadUserDetails();
		} catch (ClientPrincipalException e) {
			// clear believed authentication
			SecurityContextHolder.getContext().setAuthentication(null);
			error = true;
			e.printStackTrace();
			if (logger.isDebugEnabled()) {
				logger.debug("Invalide ClientPrincipal  " + e);
			}
		}

		// Checking for user account status and  will update auth with checked UD
		if (error ==false) {
			// add account status check
			userDetailsChecker.check(ud);

			if (m_oeToken != null) {
				auth = new OEAuthenticationToken(ud, ud.getAuthorities(), authentication, m_oeToken);
			}

			if (auth != null) {
				logger.trace("Created OEAuthenticationToken from SSO CP and insert the ClientPrincpal security token ");

				Authentication existtoken = SecurityContextHolder.getContext().getAuthentication();
				// replace old authenticationToken, since user may have new OeToken
				if (existtoken == null || !existtoken.equals(auth)) {
					SecurityContextHolder.setContext(SecurityContextHolder.createEmptyContext());
					SecurityContextHolder.getContext().setAuthentication(auth);
					logger.trace("OEAuthenticationToken Stored in SecurityContextHolder");
				}
			}

		}	
		return auth;
	}

  /**
	   * Create UserDetails based on C-P. This method does NOT retrieve the user details
	   * from database but get roles and other attributes from C-P;
	   * 
	   * @return {@code UserDetails} built from the received C-P
	   */
	public UserDetails loadUserDetails() throws UsernameNotFoundException,ClientPrincipalException
	{
		  boolean accntEnabled    = m_defAccntEnabled;
		  boolean accntNonLocked  = m_defAccntNonLocked;
		  boolean accntNonExpired = m_defAccntNonExpired;
		  String roles = null;
		  
		  Set<GrantedAuthority> authsSet = new HashSet<GrantedAuthority>();
		  List<GrantedAuthority> auths = new ArrayList<GrantedAuthority>(authsSet);
			
		  if (m_oeToken !=  null) {
				roles = m_oeToken.getRoles();
				logger.debug("Extracted roles [" + roles + "]");
				
				auths = loadAuthorities(roles);
				
				// next load the User Status from  C-P based on pre-defined names. If no attrs are sent in C-P, then the individual overall 
				// settings in the Bean will apply. For example if Accnt Enabled is set to False and C-P contained no Accnt Enabled attribute, then
				// account will be disabled.
				String accntEnabledstr = m_oeToken.getProperty(m_enabledAttrName);
				if ( accntEnabledstr  != null) {
				    accntEnabled = Boolean.parseBoolean(accntEnabledstr);
				    logger.debug( m_enabledAttrName + " value in received C-P = " + accntEnabled);
				} else {
					logger.debug(m_enabledAttrName + " not received in C-P. Using Def value =  " + accntEnabled);
				}	
				
				String accntLockedstr = m_oeToken.getProperty(m_lockedAttrName);
				if ( accntLockedstr != null) {
				   boolean accntLocked = Boolean.parseBoolean(accntLockedstr);
				   accntNonLocked = !accntLocked;
				    logger.debug( m_lockedAttrName + " value in received C-P = " + accntLocked);
				} else {
					logger.debug(m_lockedAttrName + " not received in C-P. Using Def value = " +  accntNonLocked);
				}		
				String accntExpiredstr = m_oeToken.getProperty(m_expiredAttrName);
				if ( accntExpiredstr  != null) {
				   boolean accntExpired = Boolean.parseBoolean(accntExpiredstr );
				   accntNonExpired = !accntExpired;
				    logger.debug( m_expiredAttrName + " value in received C-P = " +  accntExpired);	     
				} else  {
					logger.debug(m_expiredAttrName + " not received in C-P. Using Def value = " + accntNonExpired);
				}
			  
		   }
		   logger.debug(" Creating Spring User with acctEn = " + accntEnabled + ", acctNonExp =  " + accntNonExpired + ", acctNonLoc  =  "
				                + accntNonLocked + ", credsNonExp  =  " + m_defCredsNonExpired);
		   return new User("dummyUser","dummyPassword", accntEnabled, accntNonExpired, m_defCredsNonExpired, accntNonLocked, auths);
	}

	/**
	 * Sets if this provider should throw an {@code AuthenticationException} when no
	 * Token is found in the request.
	 * 
	 * @param throwExceptionWhenTokenRejected
	 *            throw an exception when no Token is found in the request.
	 */
	public void setThrowExceptionWhenTokenRejected(boolean throwExceptionWhenTokenRejected) {
		this.throwExceptionWhenTokenRejected = throwExceptionWhenTokenRejected;
	}

	public void setUserDetailsChecker(UserDetailsChecker userDetailsChecker) {
		Assert.notNull(userDetailsChecker, "userDetailsChacker cannot be null");
		this.userDetailsChecker = userDetailsChecker;
	}

	  /**
	   * Create Authority list from  C-P based on given roles. Each returned GrantedAuthority
	   * is qualified with the configured role prefix.
	   * @return the list of GrantedAuthority objects
	   * @param roles comma separated roles as received from C-P
	   */
	  private List<GrantedAuthority> loadAuthorities(String roles)
	  {
	    
		boolean srcStatic = false; // rolesource == static, so no role decoration
		String fqAuth;
	    String[] roleArray = roles.split(",");
	    Set<GrantedAuthority> authsSet = new HashSet<GrantedAuthority>();
	   
	    for (int i = 0; i < roleArray.length; i++){
	    // determine fully qualified role for Spring from the role taken from C-P.
	    	if (!srcStatic) {
	    	  fqAuth =  m_rolePrefix + roleArray[i];	
	    	}
	    	else 
	        {
	          fqAuth = roleArray[i];
	        }
	        logger.debug("Load spring role " + fqAuth);
	        authsSet.add(new SimpleGrantedAuthority(fqAuth));
	     }
	    return new ArrayList<GrantedAuthority>(authsSet);
	  }
}
