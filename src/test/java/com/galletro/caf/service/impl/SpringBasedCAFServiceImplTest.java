/*
 * Starts SpringBasedCAFServiceImpl with a given list of execution engine factories and checks
 * which engine serves a request. A plain routing context, or an extension with no service type, is
 * served with no factory registered. A REST-typed request fails with CafServiceException until a
 * factory for REST is registered. The archive reuses DefaultCAFServiceTest's route with its paar
 * placeholder replaced.
 */
package com.galletro.caf.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galletro.caf.archive.PaarFixture;
import com.galletro.caf.context.ServiceType;
import com.galletro.caf.context.impl.DefaultRoutingContextExtension;
import com.galletro.caf.context.impl.DefaultServiceContext;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.service.ExecutionEngineFactory;
import com.galletro.caf.service.ExecutionEngineFactoryRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SpringBasedCAFServiceImpl choosing the execution engine of a request.
 */
public class SpringBasedCAFServiceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SpringBasedCAFServiceImpl service;

	@After
	public void tearDown() throws Exception {
		// ExecutionEngineFactoryRegistry is reached through getInstance, so its factory list is
		// reset to empty after each test before the service is destroyed.
		ExecutionEngineFactoryRegistry.getInstance().setExecutionEngineFactoryList(new ArrayList<ExecutionEngineFactory>());
		if (service != null) {
			service.destroy();
		}
	}

	/** A request for the archive's route: a plain routing context, or an extension of the given type. */
	private DefaultServiceContext request(boolean extension, ServiceType type) {
		DefaultServiceContext sc = new DefaultServiceContext();
		if (extension) {
			// Only the extension carries a service type; passing null leaves it untyped.
			DefaultRoutingContextExtension rc = new DefaultRoutingContextExtension();
			rc.setServiceType(type);
			sc.setRoutingContext(rc);
		}
		sc.getRoutingContext().setRoute("orders");
		return sc;
	}

	private void start(ExecutionEngineFactory... factories) throws Exception {
		File paar = PaarFixture.paar(new File(tmp.newFolder(), "orders.paar"), "spring.xml", DefaultCAFServiceTest.ROUTE.replace("${paar://map.xml}", "m"),
				"lib/demo.jar", PaarFixture.jar("demo-ctx.xml", DefaultCAFServiceTest.BEANS + "</beans>"));
		service = new SpringBasedCAFServiceImpl();
		// The varargs are copied into a new ArrayList and set before init.
		service.setExecutionEngineFactoryList(new ArrayList<ExecutionEngineFactory>(Arrays.asList(factories)));
		service.init(DefaultCAFServiceTest.initContext(paar, new File(tmp.getRoot(), "staging")));
	}

	@Test
	public void picksTheEngineByServiceTypeAndFallsBackToTheDefault() throws Exception {
		// No factories are registered here.
		start();
		DefaultServiceContext plain = request(false, null);
		service.service(plain);
		assertEquals("hello", DefaultCAFServiceTest.reply(plain));
		DefaultServiceContext untyped = request(true, null);
		service.service(untyped);
		assertEquals("hello", DefaultCAFServiceTest.reply(untyped));
		try {
			// A REST-typed request with no REST factory.
			service.service(request(true, ServiceType.REST));
			fail("no engine registered for REST");
		} catch (CafServiceException expected) {
		}
		// Destroyed before the second start, which reuses the same staging directory.
		service.destroy();

		DefaultExecutionEngineFactory rest = new DefaultExecutionEngineFactory();
		rest.setServiceType(ServiceType.REST);
		// tearDown destroys this second instance.
		start(rest);
		DefaultServiceContext typed = request(true, ServiceType.REST);
		service.service(typed);
		assertEquals("hello", DefaultCAFServiceTest.reply(typed));
	}
}
