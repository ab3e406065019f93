/*
 * Authentication provider that accepts any username/password token without checking its
 * credentials and returns an anonymous token carrying a configured set of roles. On its first
 * successful call, authenticate builds the role set from the comma-separated authorities string
 * and then reuses it, so setAuthorities has no effect after that.
 */
package com.galletro.rest.security;

import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;

/**
 * Custom anonymous authentication provider which allows an anonymous user to
 * an internal defined role
 * This class creates a anonymousAuthenticationToken initiating the user authorities
 * from the configured authorities list, defaulting to ROLE_ANONYMOUS
 *  
 *
 */
public class OEAnonymousAuthProvider implements AuthenticationProvider  {
	// Anonymous role name
	private final String defAuthorities = "ROLE_ANONYMOUS";
	private String  authorities = new String ();
	private HashSet<GrantedAuthority> defAuthList = new HashSet<GrantedAuthority>();
	/**
	 * Becomes true only after populating finishes without an exception. If populating throws, the
	 * next authenticate call tries again.
	 */
	private boolean isListUpdated = false;
	public Log logger = LogFactory.getLog(this.getClass());

	@Override
	public Authentication authenticate(Authentication authentication)
			throws AuthenticationException {

		if (! isListUpdated) {
			populateAuthoritiesList();
		}
		
		logger.debug(" Granting role: "+ defAuthList.toString() + " to user: [ " +authentication.getName()+" ]");
		return new AnonymousAuthenticationToken(getClass().getName(), authentication.getName(), defAuthList);
	}

	@Override
	public boolean supports(Class<? extends Object> authentication) {
		return (UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication));
	}
	
	public String getAuthorities() {
		return authorities;
	}


	public void setAuthorities(String authorities) {
		this.authorities = authorities;
	}


	/* Populate the GrantedAuthorities list from authorities String
	 */
	private void populateAuthoritiesList()
	{
		logger.info(" Populating Authorities List ");
		try {
			// Example: " ROLE_A, ROLE B" splits into two entries, and removing all whitespace
			// gives ROLE_A and ROLEB.
			String authArr[] = authorities.split(",");
			for (String lstValue:authArr)
			{
				if (lstValue != null)
				{
					String trimmedValue = lstValue.replaceAll("\\s","");

					// An empty entry, such as the one produced by the default empty string or by
					// "A,,B", adds ROLE_ANONYMOUS instead. The set keeps only one copy of it.
					if (trimmedValue.contentEquals("")) {
							logger.debug(" No Roles Defined. Adding Default Role to Granted Authorites List: " + defAuthorities);
							defAuthList.add(new GrantedAuthorityImpl(defAuthorities));					
					} else {
						logger.debug(" Adding Role to Granted Authorities List: " + trimmedValue);
						defAuthList.add(new GrantedAuthorityImpl(trimmedValue));
					}
				}
			}
			
			// split drops trailing empty strings, so an input made only of commas, such as ",,",
			// gives zero entries and reaches this branch.
			if (authArr.length == 0) {
				logger.debug(" No Roles Defined. Adding Default Role to Granted Authorites List: " + defAuthorities);
				defAuthList.add(new GrantedAuthorityImpl(defAuthorities));					
			}
			isListUpdated = true;
		} catch (Exception ex)	{
			// A null authorities string throws at split before any role is added. The token is
			// then returned with an empty role set.
			logger.error(" Error during updating Authorities List. Cause: " + ex.getMessage());
		}
	}
}
