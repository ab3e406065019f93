package com.galletro.rest.security;

import com.galletro.auth.ClientPrincipal;
import com.galletro.auth.IOESecurityContext;

import java.util.Collection;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.util.ClassUtils;

/**
 * <p>
 * Title: OESecurityContext
 * </p>
 * 
 * <p>
 * Description: The OESecurityContext Class implements the IOESecurityContext
 * interface used by the OESecurity framework.
 * </p>
 * 
 */
public class OESpringSecurityContext implements IOESecurityContext{

	/**
	 * OESpringSecurityContext constructor
	 */
	public OESpringSecurityContext() {

		loadSecurityContext();

	}

	@Override
	public String lastError() {
		if (null == m_lastError) {
			m_lastError = new String("");
		}
		return m_lastError;
	}

	@Override
	public ClientPrincipal getClientPrincipal() {

		ClientPrincipal principal = null;

		if (m_isOEToken) {
			principal = ((OEAuthenticationToken) m_springToken)
					.getClientPrincipal();
		}

		return principal;
	}

	public String getUserID() {

		String userId;

		if (m_isPrincUserDetails) {
			userId = m_userDetails.getUsername();
		} else {
			userId = m_springToken.getPrincipal().toString();
		}

		return userId;
		
	}

	public String getAuthorities() {
		
		String strAuthorities = new String("");
		Collection<? extends GrantedAuthority> authorities;
		
		if( null != m_springToken) {
			authorities = m_springToken.getAuthorities();
			String sep = new String("");
			boolean first = true;
			for (GrantedAuthority ga : authorities) {
				strAuthorities = strAuthorities.concat(sep);
				strAuthorities = strAuthorities.concat(ga.getAuthority());
				if( first) {
					sep = new String(",");
					first = false;
				}
			}
		}
			
		return strAuthorities;
	}

	@Override
	public String getSession() {
		
		String sessionId = null;
		ClientPrincipal cp = null;
		
		if(m_isOEToken) {
			cp = getClientPrincipal();
			if(null != cp) {
				sessionId = new String(cp.getSessionID());
			}
		}
		
		return sessionId;
	}

	public boolean isAuthenticationDone() {
		return m_isPrincUserDetails;
	}

	public boolean isNotAccountExpired() {

		boolean isNotAccountExpired = false;

		if (m_isPrincUserDetails) {
			isNotAccountExpired = m_userDetails.isAccountNonExpired();
		}

		return isNotAccountExpired;
	}

	public boolean isNotAccountLocked() {

		boolean isNotAccountLocked = false;

		if (m_isPrincUserDetails) {
			isNotAccountLocked = m_userDetails.isAccountNonLocked();
		}

		return isNotAccountLocked;
	}

	public boolean isNotCredentialsExpired() {

		boolean isNotCredentialExpired = false;

		if (m_isPrincUserDetails) {
			isNotCredentialExpired = m_userDetails.isCredentialsNonExpired();
		}

		return isNotCredentialExpired;
	}

	public boolean isUserEnabled() {

		boolean isEnabled = false;

		if (m_isPrincUserDetails) {
			isEnabled = m_userDetails.isEnabled();
		}

		return isEnabled;
	}

	public String springTokenToString() {

		return new String(m_springToken.toString());
	}

	/**
	 * Loads the Spring security context
	 */
	protected void loadSecurityContext() {

		/*
		 * Get authentication token from spring security context
		 */
		m_springToken = SecurityContextHolder.getContext().getAuthentication();

		if (m_springToken == null) {
			m_lastError = new String("Empty Spring security context");
			m_springTokenName = new String("");
		} else {
			m_springTokenName = new String(m_springToken.getClass().getName());

			if ("com.galletro.rest.security.OEAuthenticationToken"
					.equals(m_springToken.getClass().getName())) {
				m_isOEToken = true;
			}

			/* Get the principal from spring authentication token */
			m_princ = m_springToken.getPrincipal();
			m_princName = m_princ.getClass().getName();

			/* Check principal type */
			getPrincipalType(m_princ);
		}

	} // End of method

	/**
	 * determine the type for principal
	 * 
	 * @param srcObj
	 *            Object instance (user detail)
	 */
	private void getPrincipalType(Object srcObj) {

		String classNameToTest = srcObj.getClass().getName();
		if (!"java.lang.String".equals(classNameToTest)) {
			
			Class<?>[] interfaces = ClassUtils.getAllInterfaces(srcObj);

			for (int i = 0; i < interfaces.length; ++i) {
				if ("org.springframework.security.core.userdetails.UserDetails"
						.equals(interfaces[i].getName())) {
					/* found implementation of UserDetails */
					m_userDetails = (UserDetails) srcObj;
					m_userDetailsName = classNameToTest;
					m_isPrincUserDetails = true;
					return;
				}
			} // end for interfaces
		} // end check for a string
		else {
			m_isPrincUserDetails = false;
		}

	}

	/** The spring token from security context */
	protected Authentication m_springToken = null;

	/** The spring token class */
	protected String m_springTokenName = null;

	/** The Spring UserDetails from security context */
	protected UserDetails m_userDetails = null;

	/** The Spring userDetails class */
	protected String m_userDetailsName = null;

	/** The Spring Principal from security context */
	protected Object m_princ = null;

	/** Spring Principal class name */
	protected String m_princName = null;

	/** WE are dealing with OE Token */
	protected boolean m_isOEToken = false;

	/** Check if principal implments UserDetails (spring method of user info) */
	protected boolean m_isPrincUserDetails = false;

	/** Last error */
	protected String m_lastError = new String("");
	
}
