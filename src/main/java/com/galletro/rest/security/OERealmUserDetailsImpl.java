/*
 * Adapts a remote Realm service into a Spring Security UserDetailsService, reaching the service
 * through one shared SPAClient that is created only when first needed. Spring sets the properties,
 * then afterPropertiesSet turns empty strings into null and decodes the token-file password.
 * loadUserByUsername connects, first loading an optional ClientPrincipal from a plain or
 * password-encrypted classpath file. It then resolves the username to an integer user id and reads
 * roles plus enabled, locked and expired flags into a Spring User whose password field carries
 * that id. doAuthenticate parses the id back and checks the submitted password in clear text or as
 * a nonce-and-timestamp SHA-1 digest. Connection errors drop the shared client so the next call
 * reconnects.
 */
package com.galletro.rest.security;

import com.galletro.auth.ClientPrincipal;
import com.galletro.common.util.Base64;
import com.galletro.common.util.crypto;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.realm.client.SPAClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.util.Assert;

// ============================================================================
// OERealmUserDetailsImpl class
//
// ============================================================================
public class OERealmUserDetailsImpl
implements UserDetailsService,
           InitializingBean

{
  // Members for the bean properties
  private String m_realmURL = null;
  /**
   * Realm-side class name handed to every SPAClient this bean creates; afterPropertiesSet fails
   * the bean when it is null.
   */
  private String m_realmClass = null;
  /**
   * Classpath-relative path of the ClientPrincipal token file; null means the SPAClient is built
   * without a principal.
   */
  private String m_realmTokenFile = null;
  /**
   * Password for the encrypted token file; a non-null value switches loadClientPrincipal from a
   * plain read to decryption, and afterPropertiesSet may replace it with its decoded form.
   */
  private String m_realmTokenPwd = null;
  private String m_certLocation = null;
  /**
   * Selects the password check in doAuthenticate: 0 sends the password as typed, 3 sends a digest,
   * and any other value ends every login with an authentication service error.
   */
  private int m_realmPwdAlg = 0;
  /**
   * Prepended only to role names read from the Realm attribute, never to the static list; an empty
   * value becomes null in afterPropertiesSet, which means no prefix.
   */
  private String m_rolePrefix = "ROLE_";
  /**
   * Comma-separated fallback roles, used when no role attribute is configured or the user has
   * none; "ROLE_A,ROLE_B" yields two authorities, and String.split keeps any spaces around the
   * names.
   */
  private String m_grantedAuthorities = "ROLE_PSCUser"; // default value
  /**
   * Realm attribute holding the user's comma-separated roles; null after normalisation means the
   * static list is always used.
   */
  private String m_roleAttrName = "ATTR_ROLES"; // default value
  private String m_enabledAttrName = "ATTR_ENABLED"; // default value
  /**
   * The Realm value of this attribute means "locked", so getBoolAttr negates it into Spring's
   * non-locked flag; the expired attribute below is negated the same way.
   */
  private String m_lockedAttrName = "ATTR_LOCKED"; // default value
  private String m_expiredAttrName = "ATTR_EXPIRED"; // default value
  /**
   * Used whenever the matching attribute name is null or the Realm returns no value for the user.
   */
  private boolean m_defAccntEnabled = true;
  private boolean m_defAccntNonLocked = true;
  private boolean m_defAccntNonExpired = true;
  /**
   * Never read from the Realm; every User built here gets this value for credentials-non-expired.
   */
  private boolean m_defCredsNonExpired = true;
  
  /**
   * Loaded by loadClientPrincipal on each client creation; while null, connectSPAClient uses the
   * SPAClient constructor that takes no principal.
   */
  private ClientPrincipal m_CP = null;
  /**
   * Shared by all lookups and password checks; set only inside the synchronized connectSPAClient
   * and set back to null after connection errors so the next request builds a new one.
   */
  private SPAClient m_realmClient = null;

  // Use Apache commons logging objects
  protected final Log logger = LogFactory.getLog(getClass());
  
  // Log levels values
  private boolean m_info = true;
  /**
   * These flags are filled once by the constructor; the error and warn calls elsewhere do not
   * consult them.
   */
  private boolean m_warn = false;
  private boolean m_debug = false;
  private boolean m_trace = false;
  
  // ==========================================================================
  // OERealmUserDetailsImpl constructor
  // ==========================================================================
  public OERealmUserDetailsImpl ()
  {
    // Log levels are sampled once here, so a later change to the logger's level does not change
    // which guarded messages this instance writes.
    m_debug = logger.isDebugEnabled();
    m_warn = logger.isWarnEnabled();
    m_trace = logger.isTraceEnabled();
    m_info = logger.isInfoEnabled();

    if (m_info)
      logger.info("OERealmUserDetailsImpl has been created");

  } // OERealmUserDetailsImpl constructor

  /**
   * One SecureRandom for all instances; it only feeds the nonce built for digest authentication.
   */
  private static final Random m_randomGenerator = new SecureRandom();
  
  // ==========================================================================
  // finalize method
  // ==========================================================================
  @Override
  protected void finalize ()
  throws Throwable
  
  {
    // The null check lets collection pass quietly when no connection was ever made or one was
    // already dropped after an error.
    if (null != m_realmClient)
    {
      if (m_debug)
        logger.debug("Resetting OERealm service connection");
      // The connection is reset before the reference is cleared so the service side is told the
      // session ends.
      m_realmClient.resetConnection();
      m_realmClient = null;
    }
    
  } // finalize method
  
  // ==========================================================================
  // getRealmURL method
  // ==========================================================================
  public String getRealmURL ()
  {
    return m_realmURL;
  }

  // ==========================================================================
  // setRealmURL method
  // ==========================================================================
  public void setRealmURL (String realmURL)
  {
    m_realmURL = realmURL;
    if (m_trace)
      logger.trace("OERealm URL set to: " + m_realmURL);
  }

  // ==========================================================================
  // getRealmClass method
  // ==========================================================================
  public String getRealmClass ()
  {
    return m_realmClass;
  }

  // ==========================================================================
  // setRealmClass method
  // ==========================================================================
  public void setRealmClass (String realmClass)
  {
    m_realmClass = realmClass;
    if (m_trace)
      logger.trace("OERealm ABL class name set to: " + m_realmClass);
  }

  // ==========================================================================
  // getRealmTokenFile method
  // ==========================================================================
  public String getRealmTokenFile ()
  {
    return m_realmTokenFile;
  }

  // ==========================================================================
  // setRealmTokenFile method
  // ==========================================================================
  public void setRealmTokenFile (String realmTokenFile)
  {
    m_realmTokenFile = realmTokenFile;
    if (m_trace)
      logger.trace("OERealm token file path set to: " + m_realmTokenFile);
  }

  // ==========================================================================
  // getCertLocation method
  // ==========================================================================
  public String getCertLocation ()
  {
    return m_certLocation;
  }

  // ==========================================================================
  // setCertLocation method
  // ==========================================================================
  public void setCertLocation (String certLocation)
  {
    m_certLocation = certLocation;
    if (m_trace)
      logger.trace("OERealm Certificate location path set to: " + m_certLocation);
  }

  // ==========================================================================
  // getRealmTokenPwd method
  // ==========================================================================
  public String getRealmTokenPwd ()
  {
    return m_realmTokenPwd;
  }

  // ==========================================================================
  // setRealmTokenPwd method
  // ==========================================================================
  public void setRealmTokenPwd (String realmTokenPwd)
  {
    // The password itself never reaches the log; only whether it is null.
    m_realmTokenPwd = realmTokenPwd;
    if (m_trace)
      logger.trace("OERealm Token File pwd set to: " +
                   ((null == m_realmTokenPwd) ? "null" : "********"));
  }

  // ==========================================================================
  // getRolePrefix method
  // ==========================================================================
  public String getRolePrefix ()
  {
    return m_rolePrefix;
  }

  // ==========================================================================
  // setRolePrefix method
  // ==========================================================================
  public void setRolePrefix (String rolePrefix)
  {
    m_rolePrefix = rolePrefix;
    if (m_trace)
      logger.trace("OERealm role prefix set to: " + m_rolePrefix);
  }

  // ==========================================================================
  // getGrantedAuthorities method
  // ==========================================================================
  public String getGrantedAuthorities ()
  {
    return m_grantedAuthorities;
  }

  // ==========================================================================
  // setGrantedAuthorities method
  // ==========================================================================
  public void setGrantedAuthorities (String authorities)
  {
    m_grantedAuthorities = authorities;
    if (m_trace)
      logger.trace("OERealm granted authorities set to: " + m_grantedAuthorities);
  }

  // ==========================================================================
  // getRoleAttrName method
  // ==========================================================================
  public String getRoleAttrName ()
  {
    return m_roleAttrName;
  }

  // ==========================================================================
  // setRoleAttrName method
  // ==========================================================================
  public void setRoleAttrName (String roleAttrName)
  {
    m_roleAttrName = roleAttrName;
    if (m_trace)
      logger.trace("OERealm role attr name set to: " + m_roleAttrName);
  }

  // ==========================================================================
  // getEnabledAttrName method
  // ==========================================================================
  public String getEnabledAttrName ()
  {
    return m_enabledAttrName;
  }

  // ==========================================================================
  // setEnabledAttrName method
  // ==========================================================================
  public void setEnabledAttrName (String enabledAttr)
  {
    m_enabledAttrName = enabledAttr;
    if (m_trace)
      logger.trace("OERealm enabled attr name set to: " + m_enabledAttrName);
  }

  // ==========================================================================
  // getLockedAttrName method
  // ==========================================================================
  public String getLockedAttrName ()
  {
    return m_lockedAttrName;
  }

  // ==========================================================================
  // setLockedAttrName method
  // ==========================================================================
  public void setLockedAttrName (String lockedAttr)
  {
    m_lockedAttrName = lockedAttr;
    if (m_trace)
      logger.trace("OERealm locked attr name set to: " + m_lockedAttrName);
  }

  // ==========================================================================
  // getExpiredAttrName method
  // ==========================================================================
  public String getExpiredAttrName ()
  {
    return m_expiredAttrName;
  }

  // ==========================================================================
  // setExpiredAttrName method
  // ==========================================================================
  public void setExpiredAttrName (String expiredAttr)
  {
    m_expiredAttrName = expiredAttr;
    if (m_trace)
      logger.trace("OERealm expired attr name set to: " + m_expiredAttrName);
  }

  // ==========================================================================
  // getRealmPwdAlg method
  // ==========================================================================
  public int getRealmPwdAlg ()
  {
    return m_realmPwdAlg;
  }

  // ==========================================================================
  // setRealmPwdAlg method
  // ==========================================================================
  public void setRealmPwdAlg (int realmPwdAlg)
  {
    // Not range-checked here or in afterPropertiesSet; unsupported values surface only when
    // doAuthenticate runs.
    m_realmPwdAlg = realmPwdAlg;
    if (m_trace)
      logger.trace("OERealm token pwd alg set to: " + m_realmPwdAlg);
  }

  // ==========================================================================
  // afterPropertiesSet method
  // ==========================================================================
  @Override
  public void afterPropertiesSet ()
  throws Exception
  {
    // Assert.notNull throws IllegalArgumentException, which stops the bean from being created.
    Assert.notNull(m_realmURL, "A Realm server URL must be set");
    Assert.notNull(m_realmClass, "A Realm server class name must be set");
    
    // Turning empty strings into null lets the rest of the class test only for null; an empty role
    // attribute name, for example, makes loadAuthorities go straight to the static roles.
    if ((null != m_rolePrefix) && (0 == m_rolePrefix.length()))
      m_rolePrefix = null;
    if ((null != m_grantedAuthorities) && (0 == m_grantedAuthorities.length()))
      m_grantedAuthorities = null;
    if ((null != m_roleAttrName) && (0 == m_roleAttrName.length()))
      m_roleAttrName = null;
    if ((null != m_enabledAttrName) && (0 == m_enabledAttrName.length()))
      m_enabledAttrName = null;
    if ((null != m_lockedAttrName) && (0 == m_lockedAttrName.length()))
      m_lockedAttrName = null;
    if ((null != m_expiredAttrName) && (0 == m_expiredAttrName.length()))
      m_expiredAttrName = null;
    if ((null != m_realmTokenFile) && (0 == m_realmTokenFile.length()))
      m_realmTokenFile = null;
    if ((null != m_realmTokenPwd) && (0 == m_realmTokenPwd.length()))
      m_realmTokenPwd = null;
    if ((null != m_certLocation) && (0 == m_certLocation.length()))
      m_certLocation = null;
    
    // Decoding must happen here, before the first request, because loadClientPrincipal reads
    // m_realmTokenPwd directly; an empty password was already nulled above and is skipped.
    if (null != m_realmTokenPwd)
      decodeTokenPwd();

    // Mirrors the trace output of the setters but shows the values after normalisation and
    // decoding.
    if (m_debug)
    {
      logger.debug("OERealm after properties set values...");
      logger.debug("OERealm URL set to: " + m_realmURL);
      logger.debug("OERealm ABL class name set to: " + m_realmClass);
      logger.debug("OERealm token file path set to: " + m_realmTokenFile);
      logger.debug("OERealm Certificate location set to: " + m_certLocation);
      logger.debug("OERealm Token File pwd set to: " +
                   ((null == m_realmTokenPwd) ? "null" : "********"));
      logger.debug("OERealm role prefix set to: " + m_rolePrefix);
      logger.debug("OERealm granted authorities set to: " + m_grantedAuthorities);
      logger.debug("OERealm role attr name set to: " + m_roleAttrName);
      logger.debug("OERealm enabled attr name set to: " + m_enabledAttrName);
      logger.debug("OERealm locked attr name set to: " + m_lockedAttrName);
      logger.debug("OERealm token pwd alg set to: " + m_realmPwdAlg);
    }
    
  } // afterPropertiesSet method
  
  // ==========================================================================
  // loadUserByUsername : return a UserDetails object that is used to determine
  // whether the supplied password is acceptable for authenticating the 
  // supplied username.
  // The returned UserDetails.getPassword method is used to convey to the 
  // Spring Security framework the user-id value in the Realm so that we don't
  // have to reload the Realm userId in the authenticate method.
  // UserDetails.getAuthorities (getAuthorities) supplies authority/roles for 
  // the username.
  // ==========================================================================
  @Override
  public UserDetails loadUserByUsername (String username)
  throws UsernameNotFoundException
  
  {
    // initialize the values we use to create our UserDetails return value
    String tmpPwd = null;
    // -1 is the same value validateUser returns for an unknown user, so it also marks "not yet
    // found".
    int uid = -1;
    String userName = username;
    List<GrantedAuthority> grantedAuths = null;
    // The list built from this empty set is only a placeholder; a successful load replaces it with
    // the result of loadAuthorities.
    Set<GrantedAuthority> authSet = new HashSet<GrantedAuthority>();
    grantedAuths = new ArrayList<GrantedAuthority>(authSet);
    UserDetails loadedUser = null;
    // Start from the configured defaults; each is replaced only once all Realm reads succeed.
    boolean defEnabledAttr = m_defAccntEnabled;
    boolean defNonLockedAttr = m_defAccntNonLocked;
    boolean defNonExpiredAttr = m_defAccntNonExpired;
    
    if (m_info)
      logger.info("Loading user account: " + username);
    
    // we acquire the Realm's SPA connection
    try
    {
      // Any failure here, including a bad token file, clears the client and surfaces to Spring as
      // UsernameNotFoundException.
      connectSPAClient();
    }
    catch (Exception exc)
    {
      // we set this to null so that a retry will attempt a reconnection
      m_realmClient = null;
      throw new UsernameNotFoundException ("Cannot access Realm", exc);
    }
    
    // we retrieve the userId, user's roles and enabled/locked/expired attr
    // throw UsernameNotFoundException on any error
    try
    {
      // Only the certificate-path call is governed by the null test below; validateUser runs in
      // every case.
      if (m_debug)
        logger.debug("Locating OERealm user: " + username);

      // set the certificate store path for the Realm service connection
      if (m_certLocation != null)
        m_realmClient.setSSLLCetificateStorePath(m_certLocation);
        // Converts the username to the Realm's integer id, which every later attribute and
        // password call uses instead of the name.
        uid = m_realmClient.validateUser(username);
      // As a runtime exception this falls into the final Exception handler below, so callers
      // receive it wrapped as "Username load error".
      if (-1 == uid)
        throw new UsernameNotFoundException ("User account not found");

      // we now set the members for the UserDetails return
      if (m_debug)
        logger.debug("Loading attributes for OERealm user: " + username + " ... ");
      // Four separate Realm calls follow; if any throws, the user is not built, and a bad flag
      // value such as "X" fails the whole lookup.
      grantedAuths = loadAuthorities(uid, username);
      defEnabledAttr = getBoolAttr(m_enabledAttrName, uid, m_defAccntEnabled);
      defNonLockedAttr = getBoolAttr(m_lockedAttrName, uid, m_defAccntNonLocked);
      defNonExpiredAttr = getBoolAttr(m_expiredAttrName, uid, m_defAccntNonExpired);
    }
    catch (ConnectException cexc)
    {
      logger.error("Username load error for " + username +
                   " re: Realm connection error: " + cexc.toString());
      // A broken connection is reset and the client discarded so the next call goes through
      // connectSPAClient again; service and run-time errors below leave the connection as it is.
      m_realmClient.resetConnection();
      // we set this to null so that a retry will attempt a reconnection
      m_realmClient = null;

      throw new UsernameNotFoundException ("Username load error", cexc);      
    }
    catch (com.galletro.open4gl.SystemErrorException sexc)
    {
      logger.error("Username load error for " + username +
                   " re: Realm service error: " + sexc.toString());
      throw new UsernameNotFoundException ("Username load error", sexc);
    }
    catch (com.galletro.open4gl.RunTime4GLException rexc)
    {
      logger.error("Username load error for " + username +
                   " re: Realm o4gl run-time error: " + rexc.toString());
      throw new UsernameNotFoundException ("Username load error", rexc);
    }
    catch (Open4GLException oexc)
    {
      logger.error("Username load error for " + username +
                   " re: Realm o4gl error: " + oexc.toString());
      // Unlike the connect case, the same SPAClient object is kept and reused after its reset.
      m_realmClient.resetConnection();
      
      throw new UsernameNotFoundException ("Username load error", oexc);
    }
    catch (Exception exc)
    {
      logger.error("Username load error for " + username +
                   " re: general error: " + exc.toString());
      throw new UsernameNotFoundException ("Username load error", exc);
    }
    
    // we then create the UserDetails class for the return value
    try
    {
      // Note: the User.User details ctor can throw an exception if the 
      // values we set are invalid, i.e. a null value in the username, password 
      // or authorities list
      if (m_debug)
        logger.debug("Create UserDetails with: " + username +
                     ", uid=" + uid + ", ena=" + defEnabledAttr +
                     ", exp=" + defNonExpiredAttr + ", lck=" + defNonLockedAttr);
      // The password slot holds the Realm id as text, e.g. uid 42 becomes "42", which
      // doAuthenticate parses back; credentials-non-expired always comes from the configured
      // default.
      loadedUser = new User (
           userName,
           Integer.toString(uid),  // store the Realm's userId into the pwd
           defEnabledAttr,
           defNonExpiredAttr,
           m_defCredsNonExpired,
           defNonLockedAttr,
           grantedAuths);
    }
    catch (Exception exc)
    {
      throw new UsernameNotFoundException ("Cannot create UserDetails", exc);
    }
    
    return loadedUser;
    
  } // loadUserByUsername method
  
  // ==========================================================================
  // doAuthenticate method
  // ==========================================================================
  public void doAuthenticate (
    UserDetails userDetails,
    UsernamePasswordAuthenticationToken authenticationToken)
  throws AuthenticationException

  {
    // Expects a UserDetails built by loadUserByUsername: a non-numeric password makes the parse
    // below throw NumberFormatException before the try, and the shared client must still exist,
    // otherwise the NullPointerException is caught as a general error.
    boolean vpwd = false;
    // we use the User.User details password property to store the userId
    int uid = Integer.parseInt(userDetails.getPassword());
    // we retrieve the username from the Spring Security UserDetails class
    // which was originally retrieved by calling the loadUserByUserName method
    String username = userDetails.getUsername();

    try
    {
      // we validate the password with the user-id supplied
      // (0 = clear text, 3 = encoded Http DIGEST)
      if (m_realmPwdAlg == 0)
      {
        // The credentials are cast to String; a different credential type raises
        // ClassCastException, handled by the general catch below.
        vpwd = doClearTextAuthn (uid, (String)authenticationToken.getCredentials());
      }
      else if (m_realmPwdAlg == 3)
      {
        vpwd = doHTTPDigestAuthn (uid, (String)authenticationToken.getCredentials());
      }
      else
      {
        // BadCredentialsException is a runtime exception, so the final Exception handler catches
        // it and it reaches the caller as AuthenticationServiceException.
        throw new BadCredentialsException ("Bad password encoding configuration");
      }
      
      // The outcome is only logged here; a false result is turned into an exception after the try.
      if (m_debug)
      {
        if (vpwd)
          logger.debug("Authentication success for user: " + username);
        else
          logger.debug("Authentication failure for user: " + username);
      }
    }
    catch (ConnectException cexc)
    {
      logger.error("User authn error for " + username +
                   "re: Realm connection error: " + cexc.toString());  
      // Same recovery as in loadUserByUsername: reset, then drop the client so the next lookup
      // reconnects.
      m_realmClient.resetConnection();
      // we set this to null so that a retry will attempt a reconnection
      m_realmClient = null;
      // Every service-side failure becomes AuthenticationServiceException with one message, while
      // a wrong password becomes BadCredentialsException below, letting Spring tell infrastructure
      // errors from bad input.
      throw new AuthenticationServiceException ("Bad credentials");
    }
    catch (com.galletro.open4gl.SystemErrorException sexc)
    {
      logger.error("User authn error for " + username +
                   "re: Realm service error: " + sexc.toString());  
      throw new AuthenticationServiceException ("Bad credentials");
    }
    catch (com.galletro.open4gl.RunTime4GLException rexc)
    {
      logger.error("User authn error for " + username +
                   "re: Realm o4gl run-time error: " + rexc.toString());  
      throw new AuthenticationServiceException ("Bad credentials");
    }
    catch (Open4GLException oexc)
    {
      logger.error("User authn error for " + username +
                   "re: Realm o4gl error: " + oexc.toString());  
      // The client is reset but kept, matching the Open4GLException handling in
      // loadUserByUsername.
      m_realmClient.resetConnection();
      throw new AuthenticationServiceException ("Bad credentials");
    }
    catch (Exception exc)
    {
      logger.error("User authn error for " + username +
                   "re: general error: " + exc.toString());  
      throw new AuthenticationServiceException ("Bad credentials");
    }
    
    // the password was invalid
    if (!vpwd)
      throw new BadCredentialsException("Bad credentials");
    
  } // doAuthenticate method

  // ==========================================================================
  // connectSPAClient  method
  // ==========================================================================
  private synchronized void connectSPAClient ()
  throws Exception
  
  {
    // Creation runs under the instance lock, so concurrent first requests build one client; a
    // later null (after an error) repeats the whole sequence, including re-reading the token file.
    if (null == m_realmClient)
    {
      try
      {
        // The principal must be loaded first because the constructor chosen below depends on
        // whether m_CP is null.
        loadClientPrincipal();
      }
      catch (Exception exc)
      {
        logger.error("Error loading realm's ClientPrincipal: " + exc.toString());
        throw exc;
      }

      if (m_debug)
        logger.debug("Creating SPA client");

      try
      {
        // create the SPA client and connect to the SPAService
        if (null == m_CP)
          m_realmClient = new SPAClient (m_realmURL, m_realmClass);
        else
          m_realmClient = new SPAClient (m_CP, m_realmURL, m_realmClass);          
      }
      catch (Exception exc)
      {
        logger.error("Error creating SPAClient: " + exc.toString());
        throw exc;
      }
    }
    
  } // connectSPAClient method

  // ==========================================================================
  // loadAuthorities  method
  // ==========================================================================
  private List<GrantedAuthority> loadAuthorities (int realmUserId, String username)
  throws Exception
  
  {
    // staticAuthz records whether the names came from configuration, which decides below whether
    // the prefix is applied.
    String[] authzs = null;
    String authority = null;
    boolean staticAuthz = false;
    
    // we see if there is a roles/authz attribute to load from the Realm
    if (null == m_roleAttrName)
    {
      // no attribute name, use our m_grantedAuthorities static authz value
      staticAuthz = true;
    }
    else
    {
      if (m_debug)
        logger.debug("Loading role attribute " + m_roleAttrName + 
                     " for user: " + username);
      // A null default means a user without the attribute yields null, which sends control to the
      // static roles.
      authzs = getStringArrayAttr (m_roleAttrName,
                                   realmUserId, null);
      // check for any application-defined authority/roles for this user-id
      if (m_debug)
      {
        if (null == authzs)
          logger.debug("Loaded null roles for user: " + username);
        else
          logger.debug("Loaded " + authzs.length +
                       " roles for user: " + username);
      }
    }

    // no default roles for the Realm or no roles for the user, so use static
    if ((null == authzs) || (0 == authzs.length))
    {
      if (m_trace)
        logger.trace("Loading static roles for user: " + username + " < " +
                     m_grantedAuthorities);
      // E.g. the default "ROLE_PSCUser" gives one authority; a null static list gives an empty
      // array, so the user gets no authorities.
      authzs = (null == m_grantedAuthorities) ? new String[0] : m_grantedAuthorities.split(",");
      staticAuthz = true;
    }
      
    // Note that the prefix is applied only to roles loaded from the Realm,
    // not to the static role grantedAuthorities
    Set<GrantedAuthority> authSet = new HashSet<GrantedAuthority>();
    // With prefix "ROLE_" and Realm value "Admin,User" this produces ROLE_Admin and ROLE_User; the
    // set drops duplicates and the returned list has no guaranteed order.
    for (int i=0; i<authzs.length; i++)
    {
      // apply the role prefix to the role string for granted authorities
      if (!staticAuthz && (null != m_rolePrefix))
        authority = m_rolePrefix + authzs[i];
      else
        authority = authzs[i];

      if (m_trace)
        logger.trace("Load authority " + authority + " for user: " + username);
      // SimpleGrantedAuthority rejects empty text, so an empty role name without a prefix throws
      // here and fails the user lookup.
      authSet.add(new SimpleGrantedAuthority(authority));
    }
    
    // set the return value
    return new ArrayList<GrantedAuthority>(authSet);
    
  } // loadAuthorities method

  // ==========================================================================
  // getBoolAttr  method
  // ==========================================================================
  private boolean getBoolAttr (String name, int uid, boolean defVal)
  throws Exception

  {
    // Used with m_enabledAttrName, m_lockedAttrName and m_expiredAttrName, so the negation check
    // further down depends on which of these was passed.
    String value = null;
    boolean ret = false;
    
    if (m_trace)
      logger.trace("Getting string attr " + name + " for user-id " + uid);

    // A null name (attribute lookup disabled) returns the default untouched, without a Realm call.
    if ((null == name) || (0 == name.length()))
      ret = defVal;
    else
    {
      value = m_realmClient.getAttribute(uid, name);
      if (m_trace)
        logger.trace("BoolAttr(" + name + ") recieved: " + 
                     ((null == value) ? "null" : value) +
                     " for user-id " + uid);
      // A missing or empty value also returns the default, and that default is not negated, since
      // the negation below sits only on the parsed branch.
      if ((null == value) || (0 >= value.length()))
        ret = defVal;
      else
      {
        // Only the first character counts, so "True", "yes" and "1" read as true and "No" as
        // false; anything else throws, which loadUserByUsername reports as a load error.
        switch (new Character(value.charAt(0)))
        {
          case 'T':
          case 't':
          case 'Y':
          case 'y':
          case '1':
            ret = true;
            break;
          case 'F':
          case 'f':
          case 'N':
          case 'n':
          case '0':
            ret = false;
            break;
          default: 
            throw new Exception ("BoolAttr recieved invalid value: " + value);
        }
        
        // We're using the Spring term of nonLocked, but the attribute is defined as "locked"
        // The Spring term of nonExpired. In both cases we need to do the opposite. 
        if (name.equals(m_lockedAttrName) || name.equals(m_expiredAttrName) )
        {
                // Worked case: a locked attribute of "Y" parses to true and is returned as false,
                // so Spring marks the account locked.
                logger.debug("Spring needs nonLocked and nonExpired values. Thus negating values received from realm.");
          return !ret;
        }
      }
    }
    return ret;
    
  } // getBoolAttr

  // ==========================================================================
  // getStringAttr  method
  // ==========================================================================
  private String getStringAttr (String name, int uid, String defVal)
  throws Exception
  
  {
    String ret = null;
    
    // we retrieve the Realm attribute
    if ((null == name) || (0 == name.length()))
      ret = defVal;
    else
      ret = m_realmClient.getAttribute(uid, name);
    if (m_trace)
      logger.trace("StringAttr(" + name + ") recieved: " + 
                   ((null == ret) ? "null" : ret) +
                   " for user-id " + uid);
    if ((null == ret) & (null != defVal))
      ret = defVal;

    return ret;
    
  } // getStringAttr method

  // ==========================================================================
  // getStringArrayAttr  method
  // ==========================================================================
  private String[] getStringArrayAttr (String name, int uid, String[] defVal)
  throws Exception
  
  {
    // Returns defVal when the name is null, or when the value is missing and a default exists;
    // otherwise the raw value is split on commas, and an empty value splits into one empty
    // element, not zero.
    String[] ret = null;
    
    // either return the default array value or parse the attribute data
    if ((null == name) || (0 == name.length()))
      ret = defVal;
    else
    {
      String value = m_realmClient.getAttribute(uid, name);
      if (m_trace)
        logger.trace("StringArrayAttr(" + name + ") recieved: " + 
                     ((null == value) ? "null" : value) +
                     " for user-id " + uid);
      if (null == value)
      {
        if (null != defVal)
          ret = defVal;
      }
      else
        ret = value.split(",");
    }

    return ret;
    
  } // getStringArrayAttr method
  
  // ==========================================================================
  // loadClientPrincipal  method
  // ==========================================================================
  private void loadClientPrincipal ()
  throws Exception
  
  {
    // The file is copied through this 1 KB buffer in chunks until read returns -1.
    int numBytes = 0;
    byte buffer[] = new byte[1024];
    InputStream is = null;
    byte[] fb = null;
    
    // we load the ClientPrincipal based on the Token file/cipherKey values
    if (null == m_realmTokenFile)
    {
      if (m_debug)
        logger.debug("No ClientPrincipal file to load.");
    }
    else
    {
      if (m_debug)
        logger.debug("Loading ClientPrincipal file: " + m_realmTokenFile);
      // No password means the file is read as plain bytes; a password means it is decrypted while
      // being read.
      if ((null == m_realmTokenPwd) || (0 >= m_realmTokenPwd.length()))
      {
        if (m_debug)
          logger.debug("Importing ClientPrincipal file: " + m_realmTokenFile);

        // read the bytes from the file
        is = this.getClass().getResourceAsStream("/" + m_realmTokenFile);
        // getResourceAsStream with a leading "/" resolves the path from the classpath root and
        // returns null when nothing is found, which is turned into an exception here.
        if (null == is)
        {
          logger.error("Could not open ClientPrincipal Token file: " + m_realmTokenFile);
          throw new Exception ("Could not open file in classpath: " + m_realmTokenFile);
        }
        
        // import the unencrypted file bytes into our buffer
        ByteArrayOutputStream baos = new ByteArrayOutputStream();     
        while ((numBytes = is.read(buffer)) >= 0)
          baos.write(buffer, 0, numBytes); 
        fb = baos.toByteArray();
        is.close();
        baos.close();
      }
      else
      {
        if (m_debug)
          logger.debug("Importing cipher-text ClientPrincipal file: " + m_realmTokenFile);

        // create the cipher to perform the file decryption for import
        byte[] salt = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
        // Builds a password-based key from the token password and pairs it with a DES/CBC cipher
        // whose 8-byte IV comes from the fixed array above, so the file must have been encrypted
        // with the same password, algorithm and IV.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(m_realmTokenPwd.toCharArray());
        SecretKeyFactory secKeyFact = SecretKeyFactory.getInstance("PBE");
        SecretKey secKey = secKeyFact.generateSecret(pbeKeySpec);
        IvParameterSpec ivSpec = new IvParameterSpec (salt);
        Cipher pbeCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        pbeCipher.init(Cipher.DECRYPT_MODE, secKey, ivSpec);
        is = this.getClass().getResourceAsStream("/" + m_realmTokenFile);
        if (null == is)
        {
          logger.error("Could not open ClientPrincipal (E) Token file: " + m_realmTokenFile);
          throw new Exception ("Could not open file in classpath: " + m_realmTokenFile);
        }
        
        // import the "unencrypted" file bytes into our buffer
        CipherInputStream cis = new CipherInputStream(is, pbeCipher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((numBytes = cis.read(buffer)) >= 0)
          baos.write(buffer, 0, numBytes); 
        // If the file turns out empty, only an error is logged and m_CP keeps whatever it held
        // before, so connectSPAClient may still use a principal from an earlier load.
        fb = baos.toByteArray();
        cis.close();
        is.close();
        baos.close();
      }

      // create the ClientPrincipal from the imported bytes
      if (0 < fb.length)
      {
        if (m_debug)
          logger.debug("Creating ClientPrincipal from input file: " + m_realmTokenFile);

        try
        {
          m_CP = new ClientPrincipal(fb);
        }
        catch (Exception exc)
        {
          logger.error("Error creating CP: " + exc.toString());
          // The field is cleared so a failed parse cannot leave a principal behind; the rethrown
          // exception reaches loadUserByUsername, which discards the client.
          m_CP = null;
          throw exc;
        }
      }
      else
        logger.error("Cannot import a zero length ClientPrincipal");
    }
    
  } // loadClientPrincipal method
  
  // ==========================================================================
  // doClearTextAuthn  method
  // ==========================================================================
  private boolean doClearTextAuthn (int uid, String password)
  throws Exception
  
  {
    // we call the Realm service to validate the password for this user-id
    boolean ret = m_realmClient.validatePassword(uid, password);
    // The password goes to the Realm exactly as the user typed it.
    if (m_trace)
      logger.trace("ValidatePassword for user-id " + uid + ": " + ret);
    return ret;
    
  } // doClearTextAuthn method
  
  // ==========================================================================
  // doHTTPDigestAuthn  method
  // ==========================================================================
  private boolean doHTTPDigestAuthn (int uid, String password)
  throws Exception
  
  {
    String pwDigest = null;
    
    // we create the pwd digest for Http DIGEST authn
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    // 32 characters drawn only from letters and digits, freshly generated for each attempt.
    String nonce = randomAlphanumeric (32);
    String timQuotes = formatter.format(new Date());
    // SimpleDateFormat writes the zone as +hhmm at the end; the date and time part is 23
    // characters, so cutting at index 26 and inserting ":" turns a zone of +0100 into +01:00.
    String tim = timQuotes.substring(0,26) + ":" + timQuotes.substring(26);
    // Hash input order is password, then nonce, then timestamp; getBytes uses the platform default
    // charset, so both sides must agree on it for non-ASCII passwords.
    String passNonceTime = password + nonce + tim;
    try
    {
      MessageDigest sha = MessageDigest.getInstance("SHA1");
      pwDigest = Base64.encode(sha.digest(passNonceTime.getBytes()));
    }
    catch (NoSuchAlgorithmException nsaexc)
    {
      throw new Exception ("Invalid pwd digest algorithm:  SHA1");
    }
    if (m_trace)
      logger.trace("Http DIGEST: uid: " + uid + " digest: " + pwDigest +
                   " nonce: " + nonce + " timestamp: " + tim);
    // Only the digest, nonce and timestamp are sent in this mode, never the plain password.
    return m_realmClient.validatePassword(uid, pwDigest, nonce, tim);
    
  } // doHTTPDigestAuthn method
  
  
  // ==========================================================================
  // randomAlphanumeric method
  // ==========================================================================
  private String randomAlphanumeric (int count)
  {
    // Passing 0 and 0 as the range selects characters from space up to 'z', and the letters and
    // digits flags then keep only 0-9, A-Z and a-z, 62 possible values.
    return random(count, 0, 0, true, true, null, m_randomGenerator);
    
  } // randomAlphanumeric method
  
  // ==========================================================================
  // random method
  // ==========================================================================
  private String random (
    int count,
    int start,
    int end,
    boolean letters,
    boolean numbers,
    char[] chars,
    Random random )
  
  {
    // Zero returns "" at once; a negative count is clamped to zero and also yields an empty
    // string.
    if (count == 0)
    {
      return "";
    }
    else if (count < 0)
    {
      count = 0;
    }
    // A 0,0 range means "use the default": printable ASCII up to 'z' for letters or digits, or the
    // whole int range when neither is asked for.
    if ((start == 0) && (end == 0))
    {
      end = 'z' + 1;
      start = ' ';
      if (letters == false && numbers == false)
      {
        start = 0;
        end = Integer.MAX_VALUE;
      }
    }

    // The buffer is filled from the end toward index 0, because count is decremented before each
    // slot is written.
    char[] buffer = new char[count];
    // Random.nextInt needs a positive bound, so any range with end not above start throws
    // IllegalArgumentException.
    int gap = end - start;

    while (count-- != 0)
    {
      char ch;
      if (chars == null)
        ch = (char)(random.nextInt(gap) + start);
      else
        ch = chars[random.nextInt(gap) + start];
      // Rejected characters increment count so the same slot is retried, which loops until enough
      // matching characters are drawn.
      if ((letters && Character.isLetter(ch))
        || (numbers && Character.isDigit(ch))
        || (letters == false && numbers == false))
      {
        // keep surrogate pairs valid; skip private high surrogates
        if (ch >= 56320 && ch <= 57343)
        {
           // A low surrogate needs a high surrogate in front of it, so with only one slot left the
           // draw is retried; otherwise both halves are written as a pair.
           if (count == 0)
              count++;
           else
           {
              buffer[count] = ch;
              count--;
              buffer[count] = (char)(55296 + random.nextInt(128));
           }
        }
        else if (ch >= 55296 && ch <= 56191)
        {
           if (count == 0)
              count++;
           else {
              // A high surrogate is completed with a random low surrogate at the following
              // position, keeping the pair in order.
              buffer[count] = (char)(56320 + random.nextInt(128));
              count--;
              buffer[count] = ch;
           }
        }
        else if (ch >= 56192 && ch <= 56319)
           count++;
        else
           buffer[count] = ch;
      }
      else
      {
         // Every rejected draw is retried; for the alphanumeric call about 91 values in the
         // 32..122 range are possible and 62 are accepted.
         count++;
      }
    }
    return new String(buffer);
    
  } // random method
  
  // ==========================================================================
  // decodeTokenPwd method
  // ==========================================================================
  private void decodeTokenPwd ()
  
  {
    // Only values starting with "oech1::" are decoded; any other value stays as configured and is
    // used directly as the file password.
    try
    {
      // static cipher identifiers "oech1::" indicate the value was encrypted
      if (m_realmTokenPwd.startsWith("oech1::"))
      {
        crypto dec = new crypto();
        String pwdEnc = m_realmTokenPwd;
        String pwdActual = pwdEnc.substring("oech1::".length());
        // The encoded text after the prefix is passed to crypto.decrypt; an empty result is logged
        // and the encoded string is kept.
        if (0 < pwdEnc.length())
        {
          String pwdDec = dec.decrypt(pwdActual);
          if (0 < pwdDec.length())
          {
            m_realmTokenPwd = pwdDec;
          }
          else
          {
            logger.error("Invalid token file encoded password value");
          }
        }
        else
        {
          logger.error("Invalid token file encoded password format");
        }
      }
    }
    catch (Exception exc)
    {
      // report error but don't throw exception; proceed with non-decoded value
      logger.warn("Exception in decoding token pwd: " + exc.toString());
    }

    // Whether decoding succeeded or not, the password itself is masked in the trace.
    if (m_trace)
    {
      if (null != m_realmTokenPwd)
        logger.trace("Using token file pwd: '********'");
    }
   
  } // decodeTokenPwd method
  
} // OERealmUserDetailsImpl class
