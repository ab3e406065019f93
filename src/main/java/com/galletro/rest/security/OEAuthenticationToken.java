package com.galletro.rest.security;

import com.galletro.auth.ClientPrincipal;

import java.io.Serializable;
import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * REST Java Adapter<br>
 * Class OEAuthenticationToken provides a custom authentication token.
 */
public class OEAuthenticationToken extends AbstractAuthenticationToken implements Serializable {
	private static long m_serialVersionUID 		= 2L;
	
	private Object m_principal					= null;
	private Object m_credentials				= null;
	private int m_keyHash						= 0;
	private ClientPrincipal m_cptoken			= null;
	
	public OEAuthenticationToken(String key, Object principal, Collection <? extends GrantedAuthority> authorities)
	{
		super(authorities);
		
		if ((null == key) || ("".equals(key)) ||
			(null == principal) || ("".equals(principal)) ||
			(null == authorities) || (authorities.isEmpty()))
				throw new IllegalArgumentException("Cannot pass null or empty values to constructor");
		
		m_keyHash = key.hashCode();
		m_principal = principal;
		
		setAuthenticated(true);
	}
	
	public OEAuthenticationToken(Object principal, Collection <? extends GrantedAuthority> authorities, Authentication authentication, ClientPrincipal cptoken)
	{
		super(authorities);
		super.setDetails(authentication.getDetails());
		
		m_principal = principal;
		m_credentials = authentication.getCredentials();
		
		m_cptoken = cptoken;
		
		setAuthenticated(true);
		
		if ((null == m_principal) || ("".equals(m_principal)))
			throw new IllegalArgumentException("Cannot pass null or empty values to OEAuthenticationToken constructor");
		if (m_cptoken == null)
			throw new IllegalArgumentException("Cannot pass null ClientPrincipal to OEAuthenticationToken constructor");
	}
	
	public OEAuthenticationToken(Authentication authentication, ClientPrincipal cptoken)
	{
		super(authentication.getAuthorities());
		super.setDetails(authentication.getDetails());
		super.setAuthenticated(authentication.isAuthenticated());
		
		m_principal = authentication.getPrincipal();
		m_credentials = authentication.getCredentials();
		
		m_cptoken = cptoken;
		
		if ((null == m_principal) || ("".equals(m_principal)))
			throw new IllegalArgumentException("Cannot pass null or empty values to OEAuthenticationToken constructor");
		if (m_cptoken == null)
			throw new IllegalArgumentException("Cannot pass null ClientPrincipal to OEAuthenticationToken constructor");
	}
	
	/**	Overrides the equals() method since we need to compare the hash codes.
	 * 
	 * @param authnToken Object to be compared
	 * @return Boolean result
	 */
	@Override
	public boolean equals(Object authnToken)
	{
		if (!super.equals(authnToken))
			return false;
		// Ensure we're comparing the correct type of object.
		if (authnToken instanceof OEAuthenticationToken) 
		{
			OEAuthenticationToken test = (OEAuthenticationToken)authnToken;
			if (this.getKeyHash() != test.getKeyHash())
				return false;
			else
				return true;
		}
		else
			return false;
	}
	
	/**
	 * Return the password
	 */
	public Object getCredentials()
	{
		// Return empty password
		return "";
	}
	
	/** Returns the hash code of the key passed to the constructor
	 * 
	 * @return integer hash code
	 */
	public int getKeyHash()
	{
		return m_keyHash;
	}
	
	/** Returns the principal saved in this instance
	 * 
	 * @return Object principal
	 */
	public Object getPrincipal()
	{
		return this.m_principal;
	}
	
	/** Return the ClientPrincipal representation of this token
	 * 
	 * @return ClientPrincipal token
	 */
	public ClientPrincipal getClientPrincipal() {
		return this.m_cptoken;
	}
	
	public String toString()
	{
	    StringBuilder sb = new StringBuilder();
	    
	    sb.append(super.toString());
	    sb.append(": ");
	    
	    if (null != m_cptoken) {
		    sb.append("ClientPrincipal: ");
		    sb.append(m_cptoken.getUserID());
		    sb.append("@");
		    sb.append(m_cptoken.getDomainName());
		    sb.append(", session ");
		    sb.append(m_cptoken.getSessionID());
		    sb.append(", state ");
		    sb.append(m_cptoken.getLoginState());
	    } else
	    	sb.append("No ClientPrincpal");
	    
	    return sb.toString();
	}
}
