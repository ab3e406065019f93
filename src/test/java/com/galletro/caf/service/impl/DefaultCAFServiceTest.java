/*
 * Tests the life cycle of DefaultCAFService on an archive built by PaarFixture. init unpacks the
 * .paar into a staging directory and builds a Spring context from its spring.xml, and that file
 * must hold a camelContext. service sends a ServiceContext to a route by id or endpoint URI,
 * either synchronously or asynchronously with a callback, and leaves the Camel exchange in the
 * context under CAMEL_EXCHANGE. destroy stops Camel and removes the staging directory.
 * initContext, reply, BEANS and ROUTE are shared with the other service tests.
 */
package com.galletro.caf.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.caf.archive.PaarFixture;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.context.impl.DefaultInitContext;
import com.galletro.caf.context.impl.DefaultServiceContext;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.service.CafAsyncCallback;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.util.ExchangeHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A CAF service started from a .paar archive, serving requests and stopped.
 */
public class DefaultCAFServiceTest {

	/**
	 * Opening tag only; each user appends its own beans and the closing tag.
	 */
	static final String BEANS = "<beans xmlns=\"http://www.springframework.org/schema/beans\">";

	static final String ROUTE = BEANS
			+ "<import resource=\"classpath:demo-ctx.xml\"/>"
			+ "<camelContext id=\"camel\" xmlns=\"http://camel.apache.org/schema/spring\">"
			+ "<route id=\"orders\"><from uri=\"direct:orders\"/>"
			+ "<setHeader headerName=\"map\"><constant>${paar://map.xml}</constant></setHeader>"
			+ "<transform><constant>${greeting}</constant></transform></route>"
			+ "<route id=\"faulty\"><from uri=\"direct:faulty\"/><setFaultBody><constant>rejected</constant></setFaultBody></route>"
			+ "</camelContext></beans>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File staging;

	private DefaultCAFService service;

	@Before
	public void setUp() {
		// Only a path; nothing is created here.
		staging = new File(tmp.getRoot(), "staging");
	}

	@After
	public void tearDown() throws Exception {
		// Null when a test has already destroyed the service itself, or when start never ran.
		if (service != null) {
			service.destroy();
		}
	}

	/** Starts a DefaultCAFService on an archive holding the given spring.xml. */
	static DefaultInitContext initContext(File paar, File staging) {
		// Sets the archive source and staging directory from the arguments and adds greeting=hello
		// as an init property, which is what ${greeting} in ROUTE picks up.
		DefaultInitContext ic = new DefaultInitContext();
		ic.setArchiveSource(paar.getPath());
		ic.getArchiveContext().setStagingDir(staging.getPath());
		Properties p = new Properties();
		p.setProperty("greeting", "hello");
		ic.getSpringRelatedContext().setInitProperties(p);
		return ic;
	}

	private File paar(String springXml) throws Exception {
		return PaarFixture.paar(new File(tmp.getRoot(), "orders.paar"), "spring.xml", springXml,
				"lib/demo.jar", PaarFixture.jar("demo-ctx.xml", BEANS + "<bean id=\"fromJar\" class=\"java.lang.String\"/></beans>"),
				"map.xml", "<map/>");
	}

	/**
	 * The field is assigned before init, so tearDown destroys the service even when init throws.
	 */
	private void start(String springXml) throws Exception {
		service = new DefaultCAFService();
		service.init(initContext(paar(springXml), staging));
	}

	static Object reply(ServiceContext sc) {
		// Camel's getResultMessage returns the out message if one was set, otherwise the in
		// message.
		Exchange exchange = (Exchange) sc.getObject("CAMEL_EXCHANGE");
		assertFalse(exchange.isFailed());
		return ExchangeHelper.getResultMessage(exchange).getBody();
	}

	@Test
	public void initBuildsTheArchiveContextAndDestroyStopsIt() throws Exception {
		start(ROUTE);
		// appContext is read directly as a field.
		assertTrue("bean from the archive's jar", service.appContext.containsBean("fromJar"));
		CamelContext camel = service.appContext.getBean(CamelContext.class);
		assertTrue(camel.getStatus().isStarted());

		DefaultServiceContext sc = new DefaultServiceContext();
		sc.getRoutingContext().setRoute("orders");
		service.service(sc);
		assertEquals("hello", reply(sc));
		Exchange exchange = (Exchange) sc.getObject("CAMEL_EXCHANGE");
		assertEquals("file:///" + new File(staging, "map.xml").getCanonicalPath(),
				ExchangeHelper.getResultMessage(exchange).getHeader("map"));

		// Destroyed here and set to null so that tearDown does not destroy it a second time.
		service.destroy();
		service = null;
		assertTrue(camel.getStatus().isStopped());
		assertFalse(staging.exists());
	}

	@Test
	public void serviceSendsByRouteIdEndpointUriAndAsync() throws Exception {
		start(ROUTE);
		DefaultServiceContext byUri = new DefaultServiceContext();
		// Addressing the endpoint URI instead of the route id gives the same reply.
		byUri.getRoutingContext().setEndpoint("direct:orders");
		service.service(byUri);
		assertEquals("hello", reply(byUri));

		final CountDownLatch done = new CountDownLatch(1);
		DefaultServiceContext async = new DefaultServiceContext();
		async.getRoutingContext().setRoute("orders");
		// The string "true" marks the request as asynchronous, and PRODUCT_CALLBACK is told when
		// it completes.
		async.addObject("IS_ASYNC", "true");
		async.addObject("PRODUCT_CALLBACK", new CafAsyncCallback() {
			public void onComplete(ServiceContext serviceContext) {
				done.countDown();
			}

			public void onFailure(Exception exception, ServiceContext serviceContext) {
			}
		});
		service.service(async);
		// Waits up to 10 seconds; the reply is read only after onComplete has run.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("hello", reply(async));

		// a fault without an exception still reaches the callback
		final CountDownLatch faulted = new CountDownLatch(1);
		DefaultServiceContext fault = new DefaultServiceContext();
		fault.getRoutingContext().setRoute("faulty");
		fault.addObject("IS_ASYNC", "true");
		// Only onComplete counts down, so the latch shows that the fault was reported as
		// completion, not through onFailure.
		fault.addObject("PRODUCT_CALLBACK", new CafAsyncCallback() {
			public void onComplete(ServiceContext serviceContext) {
				faulted.countDown();
			}

			public void onFailure(Exception exception, ServiceContext serviceContext) {
			}
		});
		service.service(fault);
		assertTrue(faulted.await(10, TimeUnit.SECONDS));

		DefaultServiceContext unknown = new DefaultServiceContext();
		// No route has this id, so service throws CafServiceException.
		unknown.getRoutingContext().setRoute("nope");
		try {
			service.service(unknown);
			fail();
		} catch (CafServiceException expected) {
		}
	}

	@Test(expected = CafInitException.class)
	public void archiveWithoutCamelContextFailsInit() throws Exception {
		// The Spring file has a bean but no camelContext.
		start(BEANS + "<bean id=\"x\" class=\"java.lang.String\"/></beans>");
	}

	@Test
	public void afterAFailedInitTheServiceCanBeInitializedAgain() throws Exception {
		try {
			// An empty beans element. start has already set the service field before init throws,
			// so the same instance is initialized again below.
			start(BEANS + "</beans>");
			fail("no camelContext");
		} catch (CafInitException expected) {
		}
		// Reuses the staging directory that the failed run was given.
		service.init(initContext(paar(ROUTE), staging));
		DefaultServiceContext sc = new DefaultServiceContext();
		sc.getRoutingContext().setRoute("orders");
		service.service(sc);
		assertEquals("hello", reply(sc));
	}
}
