/*
 * Unit tests for the sign-in classes, driven by mock requests, sealed ClientPrincipal objects,
 * temporary properties files and system properties. The tests cover the single sign-on header
 * filter, the pre-authenticated provider, the realm user details, the client principal filter, the
 * Spring security context and the anonymous provider. The state the tests share is
 * SecurityContextHolder and the system properties galletro.realm.users and galletro.auth.registry,
 * which tests set and then clear so the next test starts without them. Two tests override a hook
 * so that a second call runs on another thread while the first is inside it, and check that the
 * first call's result stays its own.
 */
package com.galletro.rest.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.auth.ClientPrincipal;
import com.galletro.auth.ClientPrincipalException;
import com.galletro.auth.OEDefaultRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Base64;
import java.util.Collection;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * The rules the sign-in models rest on: how a client principal's seal, encoding and session are checked on single
 * sign-on, and how roles are prefixed and account flags read from a client principal or the realm.
 */
public class SignInRulesTest {

	/**
	 * Builds the header value the filter reads: OECP! followed by the Base64 of the exported
	 * principal, seal included. Tests strip the five-character prefix with substring(5) to get the
	 * value the filter is expected to return as principal.
	 */
	private static String header(ClientPrincipal cp) {
		return "OECP!" + Base64.getEncoder().encodeToString(cp.exportPrincipal());
	}

	private static ClientPrincipal principal(String user, String session, String roles) {
		// Neither expiry nor credentials are set, so validateSeal never fails on expiry; the
		// session id goes into the exported bytes and so into the seal.
		ClientPrincipal cp = new ClientPrincipal(user, session, null, null);
		cp.setRoles(roles);
		return cp;
	}

	/**
	 * Returns what the filter reports as the pre-authenticated principal for a request carrying
	 * the header. A null session leaves the request without a session; otherwise a mock session
	 * with that id is attached.
	 */
	private static Object ssoPrincipal(OERequestHeaderAuthenticationFilter filter, String header, String session) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("X-OE-CLIENT-CONTEXT-ID", header);
		if (session != null)
			request.setSession(new MockHttpSession(null, session));
		return filter.getPreAuthenticatedPrincipal(request);
	}

	private static Collection<String> names(Collection<? extends GrantedAuthority> authorities) {
		// A TreeSet sorts the authority names and drops duplicates, so the toString comparisons
		// don't depend on the order in which the authorities were granted.
		return new TreeSet<String>(AuthorityUtils.authorityListToSet(authorities));
	}

	/** Runs a second request in another thread and waits for it at most half a second (it may wait for the first). */
	private static void meanwhile(Callable<?> request) {
		Thread other = new Thread(() -> {
			try {
				request.call();
			} catch (Exception e) {
				// A failure of the request is thrown in the other thread only, so it fails the
				// test only through the assertions made afterwards.
				throw new RuntimeException(e);
			}
		});
		other.start();
		try {
			// join(500) returns after half a second even if the other thread is still waiting, so
			// an implementation that blocks the second request cannot hang the test.
			other.join(500);
		} catch (InterruptedException e) {
		}
	}

	private static File file(String text) throws Exception {
		// The file is deleted when the JVM exits, not after the test, and FileWriter writes it in
		// the platform default charset.
		File file = File.createTempFile("signin", ".properties");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	@Test
	public void ssoSealIsCheckedWithTheKeyOrTheRegistryFile() throws Exception {
		OERequestHeaderAuthenticationFilter byKey = new OERequestHeaderAuthenticationFilter();
		byKey.setkey("key-1");
		byKey.afterPropertiesSet();
		ClientPrincipal cp = principal("alice@app", "0", "PSCUser");
		cp.seal("key-1");
		// A principal sealed with the filter's own key comes back as the header value without its
		// OECP! prefix.
		assertEquals(header(cp).substring(5), ssoPrincipal(byKey, header(cp), null));
		cp.seal("key-2");
		// Resealing with key-2 replaces the seal, and the filter, still holding key-1, must return
		// null.
		assertNull(ssoPrincipal(byKey, header(cp), null));

		File registryFile = file("app=code-1\n");
		OEDefaultRegistry registry = new OEDefaultRegistry();
		// The test loads the same file into its own registry, so it can seal with code-1, the
		// access code of domain app, which is the domain of alice@app.
		registry.doLoadRegistry(new FileInputStream(registryFile), null);
		OERequestHeaderAuthenticationFilter byRegistry = new OERequestHeaderAuthenticationFilter();
		// This filter gets only the registry file path and no key, so it has to look up the access
		// code by the principal's domain.
		byRegistry.setregistryFile(registryFile.getPath());
		byRegistry.afterPropertiesSet();
		cp.seal(registry);
		assertEquals(header(cp).substring(5), ssoPrincipal(byRegistry, header(cp), null));
		ClientPrincipal other = principal("alice@other", "0", "PSCUser");
		other.seal("code-1"); // the domain is not in the registry
		assertNull(ssoPrincipal(byRegistry, header(other), null));
	}

	@Test
	public void ssoHeaderNeedsTheEncodingAndTheRequestsSession() throws Exception {
		OERequestHeaderAuthenticationFilter filter = new OERequestHeaderAuthenticationFilter();
		filter.setkey("key-1");
		filter.afterPropertiesSet();
		ClientPrincipal cp = principal("alice", "S1", "PSCUser");
		cp.seal("key-1");
		// "XXXX" plus substring(4) gives XXXX! followed by the same Base64, so only the prefix is
		// wrong, and that alone must make the filter refuse the header.
		assertNull(ssoPrincipal(filter, "XXXX" + header(cp).substring(4), null));
		// The principal carries session S1, so a request whose session is S2 must be refused,
		// while S1 is accepted.
		assertNull(ssoPrincipal(filter, header(cp), "S2"));
		assertEquals(header(cp).substring(5), ssoPrincipal(filter, header(cp), "S1"));
	}

	@Test
	public void ssoRolesArePrefixedAndAccountFlagsReadFromThePrincipal() throws Exception {
		OEPreAuthenticatedAuthenticationProvider provider = new OEPreAuthenticatedAuthenticationProvider();
		ClientPrincipal cp = principal("alice", "0", "PSCUser,Sales");
		// The principal is unsealed here; the provider is expected to take the header value as it
		// stands and map PSCUser,Sales to ROLE_PSCUser and ROLE_Sales.
		Authentication auth = provider.authenticate(new PreAuthenticatedAuthenticationToken(header(cp).substring(5), "N/A"));
		assertEquals("[ROLE_PSCUser, ROLE_Sales]", names(auth.getAuthorities()).toString());
		assertEquals("alice", ((OEAuthenticationToken) auth).getClientPrincipal().getUserID());
		// Clearing the context between calls lets each authenticate start with an empty context.
		SecurityContextHolder.clearContext();

		provider.setrolePrefix("APP_");
		// Properties are part of the exported bytes, so each setProperty changes what the provider
		// reads from the next header built.
		cp.setProperty("ATTR_ENABLED", "true");
		auth = provider.authenticate(new PreAuthenticatedAuthenticationToken(header(cp).substring(5), "N/A"));
		assertEquals("[APP_PSCUser, APP_Sales]", names(auth.getAuthorities()).toString());
		SecurityContextHolder.clearContext();

		cp.setProperty("ATTR_ENABLED", "false");
		try {
			provider.authenticate(new PreAuthenticatedAuthenticationToken(header(cp).substring(5), "N/A"));
			fail("disabled");
		} catch (DisabledException expected) {
		}
		cp.setProperty("ATTR_ENABLED", "true");
		// ATTR_ENABLED is set back to true so that only ATTR_LOCKED can cause the failure, which
		// must be LockedException rather than DisabledException.
		cp.setProperty("ATTR_LOCKED", "true");
		try {
			provider.authenticate(new PreAuthenticatedAuthenticationToken(header(cp).substring(5), "N/A"));
			fail("locked");
		} catch (LockedException expected) {
		}
		SecurityContextHolder.clearContext();
	}

	@Test
	public void ssoRequestsAtOnceKeepTheirOwnPrincipal() throws Exception {
		String bob = header(principal("bob", "0", "Sales")).substring(5);
		// Only the first loadUserDetails call starts bob's request. The flag is cleared before the
		// nested call re-enters this method, so the nesting stops after one level.
		OEPreAuthenticatedAuthenticationProvider provider = new OEPreAuthenticatedAuthenticationProvider() {
			private boolean first = true;

			@Override
			public UserDetails loadUserDetails() throws ClientPrincipalException {
				if (first) { // a second request comes in while the first one is read
					first = false;
					meanwhile(() -> authenticate(new PreAuthenticatedAuthenticationToken(bob, "N/A")));
				}
				return super.loadUserDetails();
			}
		};
		Authentication auth = provider.authenticate(
				new PreAuthenticatedAuthenticationToken(header(principal("alice", "0", "PSCUser")).substring(5), "N/A"));
		// Alice's result must show alice with ROLE_PSCUser only, and neither bob's name nor his
		// Sales role, even though bob's request ran in the middle of hers.
		assertEquals("alice [ROLE_PSCUser]", ((OEAuthenticationToken) auth).getClientPrincipal().getUserID() + " "
				+ names(auth.getAuthorities()));
		SecurityContextHolder.clearContext();
	}

	@Test
	public void realmRolesArePrefixedStaticRolesNotAndFlagsRead() throws Exception {
		// ann has only a password and roles, so her flags stay at enabled, unlocked and not
		// expired. cy sets Y for locked, 1 for expired and N for enabled, so all three checks must
		// fail.
		File realm = file("ann.password=pw\nann.ATTR_ROLES=Sales,PSCUser\n"
				+ "cy.password=pw\ncy.ATTR_LOCKED=Y\ncy.ATTR_EXPIRED=1\ncy.ATTR_ENABLED=N\n");
		// The realm user file is found through this system property, which the finally block
		// clears again.
		System.setProperty("galletro.realm.users", realm.getPath());
		try {
			OERealmUserDetailsImpl details = new OERealmUserDetailsImpl();
			details.setRealmURL("AppServer://localhost:5162/realm");
			details.setRealmClass("Test.Realm");
			details.setRolePrefix("APP_");
			details.setGrantedAuthorities("ROLE_PSCUser");
			details.afterPropertiesSet();

			UserDetails ann = details.loadUserByUsername("ann");
			// ann's realm roles Sales and PSCUser each get APP_, and the configured ROLE_PSCUser
			// does not appear beside them.
			assertEquals("[APP_PSCUser, APP_Sales]", names(ann.getAuthorities()).toString());
			assertTrue(ann.isEnabled() && ann.isAccountNonLocked() && ann.isAccountNonExpired());
			// doAuthenticate must accept the password from the realm file and throw
			// BadCredentialsException for any other.
			details.doAuthenticate(ann, new UsernamePasswordAuthenticationToken("ann", "pw"));
			try {
				details.doAuthenticate(ann, new UsernamePasswordAuthenticationToken("ann", "wrong"));
				fail("wrong password");
			} catch (BadCredentialsException expected) {
			}

			UserDetails cy = details.loadUserByUsername("cy");
			// cy has no ATTR_ROLES line, so only the configured ROLE_PSCUser is granted, and it
			// keeps its name without APP_.
			assertEquals("[ROLE_PSCUser]", names(cy.getAuthorities()).toString());
			assertFalse(cy.isEnabled() || cy.isAccountNonLocked() || cy.isAccountNonExpired());

			details.setRolePrefix(""); // no prefix
			details.setLockedAttrName(""); // no locked attribute: the default, not locked
			// afterPropertiesSet runs again so that the changed settings apply to the loads below.
			details.afterPropertiesSet();
			assertEquals("[PSCUser, Sales]", names(details.loadUserByUsername("ann").getAuthorities()).toString());
			// With the locked attribute name empty, cy's ATTR_LOCKED=Y is no longer read.
			assertTrue(details.loadUserByUsername("cy").isAccountNonLocked());
		} finally {
			System.clearProperty("galletro.realm.users");
		}
	}

	@Test
	public void clientPrincipalFilterJoinsRolesSealsWithTheKeyAndLeavesAnonymousAlone() throws Exception {
		// the filter loads the default registry even when it seals with a key
		System.setProperty("galletro.auth.registry", file("=code\n").getPath());
		OEClientPrincipalFilter filter = new OEClientPrincipalFilter();
		filter.setKey("key-1");
		filter.setRoles("Base");
		filter.afterPropertiesSet();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/shop/rest/x");
		// With context path /shop, the principal's domain is expected to be shop, as the assertion
		// ann@shop shows.
		request.setContextPath("/shop");

		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("ann", "pw",
				AuthorityUtils.createAuthorityList("ROLE_PSCUser")));
		filter.doFilter(request, new MockHttpServletResponse(), (req, res) -> { });
		ClientPrincipal cp = ((OEAuthenticationToken) SecurityContextHolder.getContext().getAuthentication())
				.getClientPrincipal();
		// The configured role Base comes first and the authentication's ROLE_PSCUser second,
		// joined by a comma.
		assertEquals("ann@shop Base,ROLE_PSCUser", cp.getUserID() + "@" + cp.getDomainName() + " " + cp.getRoles());
		// validateSeal throws if the seal was not made with key-1, and that fails the test.
		cp.validateSeal("key-1");

		Authentication anonymous = new AnonymousAuthenticationToken("k", "guest",
				AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS"));
		SecurityContextHolder.getContext().setAuthentication(anonymous);
		filter.doFilter(request, new MockHttpServletResponse(), (req, res) -> { });
		// The comparison is by identity: the anonymous authentication must stay the very same
		// object and not be replaced.
		assertTrue(SecurityContextHolder.getContext().getAuthentication() == anonymous);
		SecurityContextHolder.clearContext();
		System.clearProperty("galletro.auth.registry");
	}

	@Test
	public void clientPrincipalFilterLoadsTheRegistryOnceForRequestsAtOnce() throws Exception {
		// The line =code gives an access code to the empty domain, which is the domain of a user
		// without @domain.
		System.setProperty("galletro.auth.registry", file("=code\n").getPath());
		AtomicInteger loads = new AtomicInteger();
		OEClientPrincipalFilter filter = new OEClientPrincipalFilter() {
			@Override
			protected void loadRegistry() throws Exception {
				if (loads.incrementAndGet() == 1) // a second request comes in while the first one loads it
					meanwhile(() -> {
						SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("bob",
								"pw", AuthorityUtils.createAuthorityList("ROLE_PSCUser")));
						// SecurityContextHolder's default strategy is thread-local, so setting bob
						// in the other thread leaves ann's context unchanged.
						replaceToken(new MockHttpServletRequest());
						return null;
					});
				super.loadRegistry();
			}
		};
		filter.afterPropertiesSet();
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("ann", "pw",
				AuthorityUtils.createAuthorityList("ROLE_PSCUser")));
		filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (req, res) -> { });
		// Bob's request arrives while ann's load is running, and it must reuse that load instead
		// of making a second one.
		assertEquals(1, loads.get());
		SecurityContextHolder.clearContext();
		System.clearProperty("galletro.auth.registry");
	}

	@Test
	public void securityContextReadsTheUserDetailsOfAUserSubclass() {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
				new User("ann", "pw", true, true, true, false, AuthorityUtils.NO_AUTHORITIES) { }, "pw"));
		OESpringSecurityContext context = new OESpringSecurityContext();
		assertEquals("ann", context.getUserID());
		assertTrue(context.isUserEnabled() && !context.isNotAccountLocked());
		SecurityContextHolder.clearContext();
	}

	@Test
	public void anonymousProviderGrantsTheConfiguredRolesOrRoleAnonymous() throws Exception {
		OEAnonymousAuthProvider provider = new OEAnonymousAuthProvider();
		// Spaces around the comma-separated names must be trimmed, as the expected [ROLE_A,
		// ROLE_B] shows.
		provider.setAuthorities(" ROLE_A , ROLE_B");
		Authentication auth = provider.authenticate(new UsernamePasswordAuthenticationToken("u", "p"));
		assertEquals("[ROLE_A, ROLE_B]", names(auth.getAuthorities()).toString());
		// A provider with no authorities set must grant ROLE_ANONYMOUS.
		assertEquals("[ROLE_ANONYMOUS]", names(new OEAnonymousAuthProvider()
				.authenticate(new UsernamePasswordAuthenticationToken("u", "p")).getAuthorities()).toString());
		// An empty password must still be accepted, and the name u kept.
		assertEquals("u", provider.authenticate(new UsernamePasswordAuthenticationToken("u", "")).getName());
	}
}
