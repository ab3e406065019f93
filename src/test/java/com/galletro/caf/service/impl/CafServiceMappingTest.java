/*
 * Runs a DefaultCAFService on a temporary .paar archive whose Camel route doubles a parameter,
 * with a mapping file applied around the call. The input rule copies order.qty from the service
 * context into the INTERFACE_PARAM ParameterMap through the idl.param resolver. The route reads
 * that map from the exchange body and returns a new total parameter, and the output rule copies
 * idl.param.total into the reply object. Sending in 21 and reading 42 shows that both mappings and
 * the route ran.
 */
package com.galletro.caf.service.impl;

import static org.junit.Assert.assertEquals;

import com.galletro.caf.archive.PaarFixture;
import com.galletro.caf.context.impl.DefaultInitContext;
import com.galletro.caf.context.impl.DefaultMappingInitContext;
import com.galletro.caf.context.impl.DefaultMappingServiceContext;
import com.galletro.caf.context.impl.DefaultServiceContext;
import com.galletro.caf.service.expression.el.IdlParamELResolver;
import com.galletro.caf.service.expression.el.ParameterMapResolver;
import com.galletro.caf.service.mapping.DefaultParameter;
import com.galletro.caf.service.mapping.DefaultParameterMap;
import com.galletro.caf.service.mapping.ParameterMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A non-REST request whose mapping file fills the route's parameters and reads its reply.
 */
public class CafServiceMappingTest {

	/**
	 * Gives each test a fresh folder for the archive and the staging directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The archive's route: total = qty * 2, over the parameter maps by rule type. */
	public static class Doubler implements Processor {
		/**
		 * The in body is a map from rule type to ParameterMap, and reading it as the raw Map class
		 * needs the unchecked cast.
		 */
		@SuppressWarnings("unchecked")
		public void process(Exchange exchange) {
			Map<String, ParameterMap> in = exchange.getIn().getBody(Map.class);
			// qty holds whatever the input mapping wrote, here the Integer 21, so it is read
			// through toString and parsed again.
			Object qty = in.get("INTERFACE_PARAM").getParameter("qty").getParameterValue();
			DefaultParameter total = new DefaultParameter();
			total.setParameterName("total");
			// 21 * 2 gives 42, which is boxed as an Integer.
			total.setParameterValue(Integer.valueOf(qty.toString()) * 2);
			ParameterMap out = new DefaultParameterMap();
			out.addParameter(total);
			Map<String, ParameterMap> body = new HashMap<String, ParameterMap>();
			// The reply uses the same rule type key, so the output mapping's INTERFACE_PARAM rules
			// find total.
			body.put("INTERFACE_PARAM", out);
			exchange.getOut().setBody(body);
		}
	}

	@Test
	public void inputMappingFillsTheRouteParametersAndOutputMappingReadsTheReply() throws Exception {
		// spring.xml reuses the shared beans header and declares the Doubler bean and a
		// direct:orders route that calls it. map.xml holds one input rule and one output rule.
		File paar = PaarFixture.paar(tmp.newFile("orders.paar"), "spring.xml", DefaultCAFServiceTest.BEANS
				+ "<bean id=\"doubler\" class=\"" + Doubler.class.getName() + "\"/>"
				+ "<camelContext xmlns=\"http://camel.apache.org/schema/spring\">"
				+ "<route id=\"orders\"><from uri=\"direct:orders\"/><process ref=\"doubler\"/></route>"
				+ "</camelContext></beans>",
				"map.xml", "<mapping>"
				+ "<mapInput><rules type=\"INTERFACE_PARAM\"><rule source=\"${order.qty}\" target=\"${idl.param.qty}\"/></rules></mapInput>"
				+ "<mapOutput><rules type=\"INTERFACE_PARAM\"><rule source=\"${idl.param.total}\" target=\"${reply.total}\"/></rules></mapOutput>"
				+ "</mapping>");
		DefaultCAFService service = new DefaultCAFService();
		File staging = new File(tmp.getRoot(), "staging");
		// After building the init context, the next statement casts its mapping init context and
		// registers the param resolvers under the group name idl, the same name that
		// setServiceType selects below.
		DefaultInitContext ic = DefaultCAFServiceTest.initContext(paar, staging);
		((DefaultMappingInitContext) ic.getMappingInitContext()).setResolvers("idl",
				Arrays.asList(new IdlParamELResolver(), new ParameterMapResolver()));
		// Init follows the resolver registration, so the registered resolvers are in place when
		// init runs.
		service.init(ic);
		try {
			Map<String, Object> order = new HashMap<String, Object>();
			order.put("qty", 21);
			Map<String, Object> reply = new HashMap<String, Object>();
			DefaultServiceContext sc = new DefaultServiceContext();
			// The route id declared in spring.xml.
			sc.getRoutingContext().setRoute("orders");
			DefaultMappingServiceContext msc = (DefaultMappingServiceContext) sc.getMappingServiceContext();
			// Selects the idl resolver group for this request's mapping expressions.
			msc.setServiceType(new String[] { "idl" });
			// The path points into the staging directory, where the test expects init to have
			// unpacked map.xml.
			msc.setMappingFile(new File(staging, "map.xml").getPath());
			// These are the objects that ${order.qty} and ${reply.total} name.
			sc.addObject("order", order);
			sc.addObject("reply", reply);
			service.service(sc);
			assertEquals(42, reply.get("total"));
		} finally {
			// Destroy runs in finally, so the service is torn down even when the assertion fails.
			service.destroy();
		}
	}
}
