/*
 * Loads each sign-in model's Spring security configuration into its own web application context
 * and sends mock requests through the FilterChainProxy it defines. A request that gets past every
 * filter reaches a terminal chain that records the security context. So passed stays null when the
 * chain stops the request. Registry and realm locations are given as system properties for the
 * whole class, and the same registry file is read directly to seal principals and check their
 * seals.
 */
package com.galletro.rest.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galletro.auth.ClientPrincipal;
import com.galletro.auth.OEDefaultRegistry;

import java.io.FileInputStream;
import java.util.Base64;

import javax.servlet.FilterChain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The four sign-in models as web.xml loads them (WEB-INF/security/*.xml with the shipped user list, realm file and
 * domain registry), each request run through the security filter chain; what a request that passes carries on to
 * the AppServer call is read as RestBindingStrategy reads it, through OESpringSecurityContext.
 */
public class SignInModelsTest {
	private static final String WEBAPP = "src/main/webapp";
	private static final String REGISTRY = "stubs/conf/registry.properties";
	private static final String JSON = "application/json";

	/** The security context the last request that passed the chain carried on. */
	private OESpringSecurityContext passed;

	@BeforeClass
	public static void standIns() {
		// Set for the whole class, before any chain is built, and cleared after it.
		System.setProperty("galletro.auth.registry", REGISTRY);
		System.setProperty("galletro.realm.users", "stubs/conf/realm.properties");
	}

	@AfterClass
	public static void clearStandIns() {
		System.clearProperty("galletro.auth.registry");
		System.clearProperty("galletro.realm.users");
	}

	private static FilterChainProxy chain(String model) {
		XmlWebApplicationContext ctx = new XmlWebApplicationContext();
		// The file-system loader makes /WEB-INF paths resolve on disk under src/main/webapp,
		// relative to the working directory.
		ctx.setServletContext(new MockServletContext(WEBAPP, new FileSystemResourceLoader()));
		ctx.setConfigLocation("/WEB-INF/security/" + model + ".xml");
		ctx.refresh();
		return ctx.getBean(FilterChainProxy.class);
	}

	/**
	 * The Authorization header is added only when a user is given, as Basic with user:pwd in
	 * Base64. A null accept sends no Accept header.
	 */
	private static MockHttpServletRequest request(String method, String path, String accept, String user, String pwd) {
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/restapp" + path);
		request.setContextPath("/restapp");
		request.setServletPath(path);
		if (accept != null)
			request.addHeader("Accept", accept);
		if (user != null)
			request.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + pwd).getBytes()));
		return request;
	}

	private MockHttpServletResponse call(FilterChainProxy chain, MockHttpServletRequest request) throws Exception {
		// Cleared first so that a value left from an earlier call cannot be taken as this call
		// passing.
		passed = null;
		MockHttpServletResponse response = new MockHttpServletResponse();
		FilterChain app = (req, res) -> passed = new OESpringSecurityContext();
		chain.doFilter(request, response, app);
		return response;
	}

	private static MockHttpServletRequest preflight(String origin) {
		MockHttpServletRequest request = request("OPTIONS", "/rest/Example/greeting/Bob", null, null, null);
		request.addHeader("Origin", origin);
		request.addHeader("Access-Control-Request-Method", "GET");
		return request;
	}

	private static MockHttpServletRequest sso(ClientPrincipal cp) {
		MockHttpServletRequest request = request("GET", "/rest/Example/greeting/Bob", JSON, null, null);
		// The header value is OECP! followed by the exported principal in Base64.
		request.addHeader("X-OE-CLIENT-CONTEXT-ID", "OECP!" + Base64.getEncoder().encodeToString(cp.exportPrincipal()));
		return request;
	}

	private MockHttpServletResponse greet(FilterChainProxy chain, String accept, String user, String pwd) throws Exception {
		return call(chain, request("GET", "/rest/Example/greeting/Bob", accept, user, pwd));
	}

	private static OEDefaultRegistry registry() throws Exception {
		OEDefaultRegistry registry = new OEDefaultRegistry();
		registry.doLoadRegistry(new FileInputStream(REGISTRY), null);
		return registry;
	}

	private static void assertJson(MockHttpServletResponse response, int status, String text) throws Exception {
		assertEquals(status, response.getStatus());
		// The content type must be exactly application/json, and the body must contain the text in
		// quotes.
		assertEquals(JSON, response.getContentType());
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("\"" + text + "\""));
	}

	@Test
	public void localUsersBasicLogin() throws Exception {
		FilterChainProxy chain = chain("local");
		// Without credentials, a JSON caller gets a JSON 401, and with no Accept header it is
		// still 401. guest signs in but is refused with 403.
		assertJson(greet(chain, JSON, null, null), 401, "Not authenticated");
		assertEquals(401, greet(chain, null, null, null).getStatus());
		assertEquals(401, greet(chain, JSON, "alice", "wrong").getStatus());
		assertJson(greet(chain, JSON, "guest", "guestpw"), 403, "Forbidden");

		assertEquals(200, greet(chain, JSON, "alice", "wonderland").getStatus());
		ClientPrincipal cp = passed.getClientPrincipal();
		// The principal is alice in domain restapp with role ROLE_PSCUser. The test passes only if
		// validateSeal returns without an exception against the registry.
		assertEquals("alice@restapp ROLE_PSCUser", cp.getUserID() + "@" + cp.getDomainName() + " " + cp.getRoles());
		cp.validateSeal(registry());
	}

	@Test
	public void localUsersFormLoginLogoutAndCors() throws Exception {
		FilterChainProxy chain = chain("local");
		// Form login posts to /j_spring_security_check and answers in JSON. The same request
		// object is reused with only the password replaced.
		MockHttpServletRequest login = request("POST", "/j_spring_security_check", JSON, null, null);
		login.addParameter("j_username", "alice");
		login.addParameter("j_password", "wonderland");
		assertJson(call(chain, login), 200, "OK");
		login.setParameter("j_password", "wrong");
		assertJson(call(chain, login), 401, "Unauthorized");
		assertJson(call(chain, request("GET", "/j_spring_security_logout", JSON, null, null)), 200, "OK");

		// Only the listed origin gets 200 and its own value back in Access-Control-Allow-Origin.
		// Another origin gets 403, no such header, and never reaches the application.
		MockHttpServletResponse response = call(chain, preflight("http://127.0.0.1:8000"));
		assertEquals(200, response.getStatus());
		assertEquals("http://127.0.0.1:8000", response.getHeader("Access-Control-Allow-Origin"));
		response = call(chain, preflight("http://elsewhere.example"));
		assertEquals(403, response.getStatus());
		assertNull(response.getHeader("Access-Control-Allow-Origin"));
		assertNull(passed);
	}

	@Test
	public void realmLogin() throws Exception {
		FilterChainProxy chain = chain("realm");
		assertEquals(200, greet(chain, JSON, "alice", "wonderland").getStatus());
		ClientPrincipal cp = passed.getClientPrincipal();
		// In the realm model the user ID carries no domain. bob is refused, unlike alice.
		assertEquals("alice ROLE_PSCUser", cp.getUserID() + " " + cp.getRoles());
		cp.validateSeal(registry());
		assertEquals(401, greet(chain, JSON, "alice", "wrong").getStatus());
		assertEquals(401, greet(chain, JSON, "bob", "builder").getStatus());
	}

	@Test
	public void anonymousAccess() throws Exception {
		FilterChainProxy chain = chain("anonymous");
		assertEquals(200, greet(chain, JSON, null, null).getStatus());
		// With no credentials, and also with credentials given, the request passes with only
		// ROLE_ANONYMOUS.
		assertEquals("ROLE_ANONYMOUS", passed.getAuthorities());
		assertEquals(200, greet(chain, JSON, "anybody", "anything").getStatus());
		assertEquals("ROLE_ANONYMOUS", passed.getAuthorities());
	}

	@Test
	public void singleSignOn() throws Exception {
		FilterChainProxy chain = chain("sso");
		ClientPrincipal cp = new ClientPrincipal("alice@restapp", "0", null, null);
		cp.setRoles("PSCUser");
		// Sealed with the registry after its roles are set. The user ID comes back without the
		// @restapp part.
		cp.seal(registry());
		assertEquals(200, call(chain, sso(cp)).getStatus());
		assertEquals("alice", passed.getClientPrincipal().getUserID());
		assertEquals("ROLE_PSCUser", passed.getAuthorities());

		cp.setRoles("PSCUser,PSCAdmin"); // changed after sealing
		// The roles no longer match the seal, so the request is refused with 403 before it reaches
		// the application.
		assertEquals(403, call(chain, sso(cp)).getStatus());
		assertNull(passed);
	}
}
