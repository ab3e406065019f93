/*
 * Packs a Spring route, an IDL with an AppServer binding and a conditional input mapping into an
 * archive, starts a DefaultCAFService on it once for the class, and then drives REST requests for
 * the binding's operations through that service. Each test goes through call, which wraps the
 * operation name and JSON body in a RestRequestMessage whose servlet request is a proxy, runs the
 * service on a fresh service context, and returns the Camel exchange the run left behind. The
 * proxied servlet context reads and writes the shared servletAttributes map, and the endpoint bean
 * stored there is built on the shared runtime properties, so tests that change either restore them
 * in finally blocks. start must finish before any call, and stop puts back any mapping framework
 * that start replaced.
 */
package com.galletro.caf.camel.component.oe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galletro.adapters.rest.message.RestRequestMessage;
import com.galletro.adapters.v2.binding.strategy.impl.DefaultRuleBasedStrategyTest;
import com.galletro.caf.archive.PaarFixture;
import com.galletro.caf.camel.component.oe.idl.AppServerExtensionImpl;
import com.galletro.caf.camel.component.oe.idl.AppServerExtensionRegistrar;
import com.galletro.caf.camel.component.oe.rest.OENestedBindingStrategy;
import com.galletro.caf.camel.component.oe.rest.RestBindingStrategy;
import com.galletro.caf.camel.component.oe.spring.AppServerEndpointBean;
import com.galletro.caf.context.CafIDLInitContext;
import com.galletro.caf.context.CafIDLServiceContext;
import com.galletro.caf.context.ServiceType;
import com.galletro.caf.context.handler.IdlContextHandler;
import com.galletro.caf.context.impl.DefaultInitContext;
import com.galletro.caf.context.impl.DefaultMappingInitContext;
import com.galletro.caf.context.impl.DefaultMappingServiceContext;
import com.galletro.caf.context.impl.DefaultRoutingContextExtension;
import com.galletro.caf.context.impl.DefaultServiceContext;
import com.galletro.caf.exception.CafException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.service.expression.el.IdlParamELResolver;
import com.galletro.caf.service.expression.el.ParameterMapResolver;
import com.galletro.caf.service.impl.DefaultCAFService;
import com.galletro.caf.service.mapping.Parameter;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.service.mapping.conditional.ConditionalMappingFramework;
import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingService;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.NameServerCommunicationsException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.rest.adapters.oe.RestRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.camel.Exchange;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts a small archive whose route goes to <code>AppServer://AppServerEndpoint</code> and sends it
 * REST requests as the web application builds them.
 */
public class AppServerEndpointTest {

	/**
	 * As a class rule the folder lives for all tests of the class, so the archive and its staging
	 * directory made in start stay in place until the last test ends, and are deleted afterwards.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Id of the conditional mapping framework registered in start; the first test expects the OUT
	 * binding rule to put this same id into the body under "framework".
	 */
	static final String MF_ID = "JUEL:CONDITIONAL_MF";

	/**
	 * Declares the "as" prefix on the IDL's description element so that the as:Operation,
	 * as:Parameter and other AppServer elements of the binding resolve to the AppServer binding
	 * namespace.
	 */
	static final String AS = "xmlns:as=\"" + AppServerExtensionImpl.NS_URI_APPSERVER_BINDING + "\"";

	/** the name of the AppServer binding, as RestBindingStrategy looks it up */
	static final String BINDING = "com.galletro.openedge.pdt.bpmbindings";

	/**
	 * Takes five arguments in order: rule set id, from valueType, from value, to valueType, to
	 * value; the inRules call below fills it as from CAMEL_EXCHANGE_PROPERTY "MappingFrameworkId"
	 * to EXPRESSION "${framework}".
	 */
	static final String BINDING_RULE = "<cr:ruleSet id=\"%s\" ruleBeanType=\"com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl\">"
			+ "<cr:ruleBean><br:bindingRule><br:from valueType=\"%s\" value=\"%s\"/><br:to valueType=\"%s\" value=\"%s\"/>"
			+ "</br:bindingRule></cr:ruleBean></cr:ruleSet>";

	/** binding rules beside the REST binding: IN stores an exchange property, OUT puts it in the exchange's body */
	static final String SPRING = "<beans xmlns=\"http://www.springframework.org/schema/beans\""
			+ " xmlns:cr=\"http://www.galletro.com/1PA/conditional/1.0\" xmlns:br=\"http://www.galletro.com/1PA/binding/1.0\">"
			+ "<bean id=\"rest\" class=\"" + RestBindingStrategy.class.getName() + "\"/>"
			+ String.format(BINDING_RULE, "inRules", "CAMEL_EXCHANGE_PROPERTY", "MappingFrameworkId", "EXPRESSION", "${framework}")
			+ String.format(BINDING_RULE, "outRules", "EXPRESSION", "${framework}", "CAMEL_BODY", "framework")
			+ "<bean id=\"rules\" class=\"com.galletro.adapters.v2.binding.strategy.impl.DefaultRuleBasedStrategy\">"
			+ "<property name=\"bindingRules\"><bean class=\"com.galletro.caf.v2.binding.strategy.conditionalRule.impl.BindingRulesImpl\">"
			+ "<property name=\"inBindingRules\" ref=\"inRules\"/><property name=\"outBindingRules\" ref=\"outRules\"/></bean></property>"
			+ DefaultRuleBasedStrategyTest.DELEGATES + "</bean>"
			+ "<bean id=\"binding\" class=\"" + OENestedBindingStrategy.class.getName() + "\">"
			+ "<property name=\"childBindingStrategySet\"><set><ref bean=\"rest\"/><ref bean=\"rules\"/></set></property></bean>"
			+ "<bean id=\"AppServer\" class=\"" + AppServerComponent.class.getName() + "\">"
			+ "<property name=\"bindingStrategy\" ref=\"binding\"/></bean>"
			+ "<camelContext xmlns=\"http://camel.apache.org/schema/spring\">"
			+ "<route id=\"orders\"><from uri=\"direct:orders\"/><to uri=\"AppServer://AppServerEndpoint\"/></route>"
			+ "</camelContext></beans>";

	/**
	 * Takes a body field name and a parameter name; String.format(RULE, "qty", "qty") reads
	 * bodyFields.qty of the object that call stores as PRG_RS_REQUEST_MESSAGE and writes it to
	 * ${idl.param.qty}.
	 */
	static final String RULE = "<rule source=\"${PRG_RS_REQUEST_MESSAGE.restContextParams.bodyFields.%s}\" target=\"${idl.param.%s}\"/>";

	/**
	 * Builds one as:Parameter element; the boolean is concatenated, so extentField comes out as
	 * the text "true" or "false".
	 */
	static String param(String name, int mode, int type, boolean extent) {
		return "<as:Parameter paramName=\"" + name + "\" paramMode=\"" + mode + "\" paramType=\"" + type
				+ "\" extentField=\"" + extent + "\"/>";
	}

	/** orders.p: an input and an OUTPUT of each data type; persistent calc.p and util.p; an invalid mode */
	static final String OPERATIONS = "<as:Operation procName=\"orders\" procPath=\"app/\" procExt=\"p\" executionMode=\"3\" usesReturnValue=\"true\">"
			+ param("name", 1, 1, false) + param("qty", 1, 4, false) + param("price", 1, 5, false)
			+ param("ok", 1, 3, false) + param("day", 1, 2, false) + param("stamp", 1, 8, false)
			+ param("list", 1, 4, true) + param("blob", 1, 11, false)
			+ param("oName", 2, 1, false) + param("oQty", 2, 4, false) + param("oPrice", 2, 5, false)
			+ param("oOk", 2, 3, false) + param("oDay", 2, 2, false) + param("oStamp", 2, 8, false)
			+ param("oList", 2, 4, true) + param("oBlob", 2, 11, false) + "</as:Operation>"
			+ "<as:Operation procName=\"calc\" procExt=\"p\" executionMode=\"9\">"
			+ "<as:InternalProc internalProc=\"addTax\" procType=\"1\">" + param("amount", 1, 5, false)
			+ param("total", 2, 5, false) + "</as:InternalProc></as:Operation>"
			+ "<as:Operation procName=\"util\" procExt=\"p\" executionMode=\"11\">"
			+ "<as:InternalProc internalProc=\"twice\" procType=\"2\">" + param("n", 1, 4, false)
			+ "<as:ReturnValue paramType=\"4\"/></as:InternalProc></as:Operation>"
			+ "<as:Operation procName=\"odd\" executionMode=\"5\"/>";

	/**
	 * Holds one value for each parameter of orders without the o prefix; the first test expects
	 * every value back, in its text form, in the o-prefixed parameter of the same name, and the
	 * failure tests reuse it as a body that maps without error.
	 */
	static final String ORDER = "{\"name\":\"x\",\"qty\":7,\"price\":1.50,\"ok\":true,\"day\":\"2024-02-29\","
			+ "\"stamp\":\"2024-02-29T10:15:30.250+02:00\",\"list\":[1,2,3],\"blob\":\"aGk=\"}";

	/**
	 * The framework registered under MF_ID before start replaced it, or null if there was none;
	 * stop registers it again.
	 */
	static MappingFramework previousMF;

	/**
	 * The properties the endpoint bean is built on; tests change entries here in place and expect
	 * the very next call to see them, so each change is undone in a finally block.
	 */
	static Properties runtime = new Properties();

	static DefaultCAFService service;

	static Description idl;

	/**
	 * Path of the staged map.xml, set as the mapping file of every service context that call
	 * builds.
	 */
	static String mapFile;

	/**
	 * Backs the proxied servlet context: its getAttribute and setAttribute read and write this
	 * map, so values the endpoint writes, such as the reset update flags, are visible to the
	 * tests.
	 */
	static Map<String, Object> servletAttributes = new HashMap<String, Object>();

	/**
	 * Starts the archive (its IDL's AppServer binding has the operations above; its input mapping
	 * maps, by operation, the body fields to the parameters of the same name) with the application log, the mapping
	 * framework and the run-time properties set up as the web application's listener does.
	 */
	@BeforeClass
	public static void start() throws Exception {
		AppServerLogFactory.getFactory().setLogStreamName("EndpointTest");
		// The log goes to an in-memory stream that nothing reads, which keeps the test output
		// quiet; stop clears the stream and the name again.
		AppServerLogFactory.getFactory().setLogStream(new PrintStream(new ByteArrayOutputStream()));
		// Builds the fallback rules, one per body field of ORDER, each mapping the field to the
		// parameter of the same name.
		StringBuilder rules = new StringBuilder();
		for (String f : new String[] { "name", "qty", "price", "ok", "day", "stamp", "list", "blob" })
			rules.append(String.format(RULE, f, f));
		// The map.xml below picks its rules by operation name: calc..addTax maps only amount,
		// util..twice maps only n, and any other operation, orders included, gets the eight
		// fallback rules.
		File paar = PaarFixture.paar(tmp.newFile("orders.paar"), "spring.xml", SPRING,
				"orders.idl", "<description xmlns=\"http://www.w3.org/ns/wsdl\" " + AS + " targetNamespace=\""
						+ AppServerExtensionImpl.NS_URI_APPSERVER_BINDING + "\"><binding name=\""
						+ BINDING + "\">" + OPERATIONS + "</binding></description>",
				"map.xml", "<mapping xmlns:cr=\"http://www.galletro.com/1PA/conditional/1.0\"><mapInput><cr:conditionalRuleSet>"
						+ "<cr:if condition=\"${PRG_RS_REQUEST_MESSAGE.operationName == 'calc..addTax'}\">"
						+ "<rules type=\"INTERFACE_PARAM\">" + String.format(RULE, "amount", "amount") + "</rules></cr:if>"
						+ "<cr:elseIf condition=\"${PRG_RS_REQUEST_MESSAGE.operationName == 'util..twice'}\">"
						+ "<rules type=\"INTERFACE_PARAM\">" + String.format(RULE, "n", "n") + "</rules></cr:elseIf>"
						+ "<cr:else><rules type=\"INTERFACE_PARAM\">" + rules + "</rules></cr:else>"
						+ "</cr:conditionalRuleSet></mapInput></mapping>");
		// init stages the archive into this directory, and orders.idl and map.xml are read from it
		// afterwards, so those reads must follow service.init.
		File staging = new File(tmp.getRoot(), "staging");
		DefaultInitContext ic = new DefaultInitContext();
		ic.setArchiveSource(paar.getPath());
		ic.getArchiveContext().setStagingDir(staging.getPath());
		ic.getSpringRelatedContext().setInitProperties(new Properties());
		DefaultMappingInitContext mic = (DefaultMappingInitContext) ic.getMappingInitContext();
		// The resolvers are keyed by "idl", the service type call gives every mapping context, so
		// that they apply to the rule targets ${idl.param.x}.
		mic.setResolvers("idl", Arrays.asList(new IdlParamELResolver(), new ParameterMapResolver()));
		mic.setProperty("MessageLogInfo", true);
		// the conditional mapping framework with the message log, in place of one an earlier test made
		mic.setMappingFrameworkId(MF_ID);
		// Read before addMappingFramework so that stop can put the earlier framework back.
		previousMF = MappingService.getInstance().getMappingFramework(MF_ID);
		MappingService.getInstance().addMappingFramework(new ConditionalMappingFramework(true, mic));
		// Only the AppServer extension registrar is listed, so the as: elements of the binding get
		// read; type providers and properties are left null.
		ic.setIDLContext(new CafIDLInitContext() {
			public List<String> getExtensionRegistrars() {
				return Collections.singletonList(AppServerExtensionRegistrar.class.getName());
			}

			public List<TypeProvider> getTypeProviders() {
				return null;
			}

			public Map<String, Object> getProperties() {
				return null;
			}
		});
		service = new DefaultCAFService();
		service.init(ic);

		// The IDL service context built from this URI has a null input stream, so the handler has
		// to load the staged file through the URI.
		final String idlUri = new File(staging, "orders.idl").toURI().toString();
		idl = ((IdlContextHandler) ic.getProperty(IdlContextHandler.class)).processIdlServiceContext(idlContext(idlUri));
		mapFile = new File(staging, "map.xml").getPath();

		// The broker URL the endpoint connects to; the failure test swaps it and then restores
		// this exact value.
		runtime.setProperty(AppServerRuntimeProps.APPSERVER_URL, "AppServer://localhost:5162/asbroker1");
		// Stored under "runtimeBean" so the endpoint can find it through the proxied servlet
		// context; tests also take the endpoint and its runtime properties from this bean.
		servletAttributes.put("runtimeBean", new AppServerEndpointBean(new AppServerRuntimeProps(runtime)));
		// Both update flags start at "0"; the logging test sets them to "1" and expects a call to
		// set them back.
		servletAttributes.put("updateloglevel", "0");
		servletAttributes.put("updatelogentry", "0");
	}

	@AfterClass
	public static void stop() throws Exception {
		// The null check lets stop run even when start failed before the service was made.
		if (service != null)
			service.destroy();
		service = null;
		// If no framework was saved, the one start registered stays in the mapping service.
		if (previousMF != null)
			MappingService.getInstance().addMappingFramework(previousMF);
		AppServerLogFactory.getFactory().setLogStream(null);
		AppServerLogFactory.getFactory().setLogStreamName("");
	}

	@Test
	public void externalProcedureRunsWithEachDataTypeAndItsOutputsComeBackConverted() throws Exception {
		Exchange exchange = call("orders", ORDER);
		ParameterMap out = outputs(exchange);
		// the binding rules read and wrote the exchange in both modes
		assertEquals(MF_ID, ((Parameter) exchange.getIn().getBody(Map.class).get("framework")).getParameterValue());
		// Each expected value has the Java type the converter gives that parameter type: a String,
		// an Integer, a BigDecimal, a Boolean, and the date values as text.
		assertEquals("x", value(out, "oName"));
		assertEquals(7, value(out, "oQty"));
		// BigDecimal.equals compares scale, so the output must keep both digits of 1.50; a value
		// of 1.5 would fail here.
		assertEquals(new BigDecimal("1.50"), value(out, "oPrice"));
		assertEquals(Boolean.TRUE, value(out, "oOk"));
		assertEquals("2024-02-29", value(out, "oDay"));
		assertEquals("2024-02-29T10:15:30.250+02:00", value(out, "oStamp"));
		assertEquals("[1,2,3]", value(out, "oList").toString());
		assertEquals("aGk=", value(out, "oBlob"));
		// The expected return value is the operation's procPath, procName and procExt joined as
		// app/orders.p.
		assertEquals("app/orders.p", value(out, "retVal"));
	}

	@Test
	public void internalProcedureAndFunctionOfAPersistentProcedureRun() throws Exception {
		// Internal procedures and functions are called as procedure..internal name, the same text
		// the conditions in map.xml compare against; the total is expected to equal the amount
		// 2.5, scale included.
		assertEquals(new BigDecimal("2.5"), value(outputs(call("calc..addTax", "{\"amount\":2.5}")), "total"));
		assertEquals(21, value(outputs(call("util..twice", "{\"n\":21}")), "retVal"));
	}

	@Test
	public void failuresReachTheCallerAndAreCounted() throws Exception {
		// A body that is not valid JSON leaves its error on the exchange rather than making call
		// throw; the message must start with "Unexpected character".
		Exception json = call("orders", "{\"name\": x").getException();
		assertTrue(json instanceof RestRuntimeException && json.getMessage().startsWith("Unexpected character"));
		// Both the literal name prg_RS_UnknownOperation and a name the IDL lacks must fail with
		// that same message.
		for (String op : new String[] { "prg_RS_UnknownOperation", "nosuch" })
			assertEquals("prg_RS_UnknownOperation", call(op, "{}").getException().getMessage());

		AdapterStatistics stats = AdapterStatistics.getInstance();
		// Counter 13 must rise by exactly one for the failed call of odd, the operation with no
		// procPath or procExt, which fails with a CafException.
		long appErrors = stats.getCounter(13);
		assertTrue(call("odd", "{}").getException() instanceof CafException);
		assertEquals(appErrors + 1, stats.getCounter(13));

		AppServerCamelEndpoint endpoint = ((AppServerEndpointBean) servletAttributes.get("runtimeBean")).getAppServerCamelEndpoint();
		long connFailures = stats.getCounter(11);
		// The URL now names a host the test expects not to reach; disconnect drops the open
		// connection so the next call connects again with the new URL.
		runtime.setProperty(AppServerRuntimeProps.APPSERVER_URL, "AppServer://192.0.2.1:5162/asbroker1");
		endpoint.disconnect();
		try {
			Exception e = call("orders", ORDER).getException();
			// The ConnectException must carry a NameServerCommunicationsException as its previous
			// exception, and counter 11 must rise by one.
			assertTrue(e instanceof ConnectException);
			assertTrue(((Open4GLException) e).getPrevious() instanceof NameServerCommunicationsException);
			assertEquals(connFailures + 1, stats.getCounter(11));
		} finally {
			// Restoring the URL and disconnecting again makes later tests open a fresh connection
			// to the working broker.
			runtime.setProperty(AppServerRuntimeProps.APPSERVER_URL, "AppServer://localhost:5162/asbroker1");
			endpoint.disconnect();
		}
	}

	@Test
	public void secureProtocolWithoutCertificatesRuns() throws Exception {
		// The protocol property and the cntxPath attribute, which points at the temporary folder
		// root, hold only for this call and are removed in finally so other tests use the default
		// protocol.
		runtime.setProperty("PROGRESS.Session.appServiceProtocol", "AppserverS");
		servletAttributes.put("cntxPath", tmp.getRoot().getPath());
		try {
			assertEquals("app/orders.p", value(outputs(call("orders", ORDER)), "retVal"));
		} finally {
			runtime.remove("PROGRESS.Session.appServiceProtocol");
			servletAttributes.remove("cntxPath");
		}
	}

	@Test
	public void loggingChangeReachesTheEndpointOnTheNextCall() throws Exception {
		AppServerEndpointBean bean = (AppServerEndpointBean) servletAttributes.get("runtimeBean");
		// Sets level 4 for the REST and 4GLProvider entries; the two update flags at "1" then tell
		// the endpoint to apply them on its next call.
		bean.getAppServerRuntimeProps().setRuntimeLoggingInfo(4, "REST,4GLProvider");
		servletAttributes.put("updateloglevel", "1");
		servletAttributes.put("updatelogentry", "1");
		outputs(call("orders", ORDER));
		// After the call both flags read "0" again and the REST log has debug enabled.
		assertEquals("0", servletAttributes.get("updateloglevel"));
		assertEquals("0", servletAttributes.get("updatelogentry"));
		assertTrue(AppServerLogFactory.getLog("REST").isDebugEnabled());
	}

	/**
	 * Sends a request for the operation with a JSON body through the CAF service, as the web
	 * application does, and returns the exchange.
	 */
	static Exchange call(String operation, String body) throws Exception {
		// The three nulls leave those constructor arguments unset; idl is the description read in
		// start.
		RestRequestMessage message = new RestRequestMessage(operation, request(), null, null, null, body, idl);
		DefaultRoutingContextExtension routing = new DefaultRoutingContextExtension();
		routing.setServiceType(ServiceType.REST);
		// "orders" is the route id in the Spring configuration, so the message goes from
		// direct:orders to the AppServer endpoint.
		routing.setRoute("orders");
		DefaultServiceContext sc = new DefaultServiceContext();
		sc.setRoutingContext(routing);
		sc.getMappingServiceContext().setMappingFile(mapFile);
		((DefaultMappingServiceContext) sc.getMappingServiceContext()).setServiceType(new String[] { "idl" });
		// The key under which the mapping rules find the message, as in
		// ${PRG_RS_REQUEST_MESSAGE.restContextParams.bodyFields.name}.
		sc.addObject("PRG_RS_REQUEST_MESSAGE", message);
		service.service(sc);
		// Failures of the route stay on this exchange; tests read them with getException.
		return (Exchange) sc.getObject("CAMEL_EXCHANGE");
	}

	/** The INTERFACE_PARAM outputs of a call that did not fail. */
	@SuppressWarnings("unchecked")
	static ParameterMap outputs(Exchange exchange) throws Exception {
		// Rethrowing makes a failed call fail the test with the call's own exception instead of an
		// error on outputs that are not there.
		if (exchange.getException() != null)
			throw exchange.getException();
		// The out body maps each rule type to its parameters; only the INTERFACE_PARAM entry holds
		// the procedure's outputs.
		return ((Map<String, ParameterMap>) exchange.getOut().getBody(Map.class)).get("INTERFACE_PARAM");
	}

	static Object value(ParameterMap outputs, String name) {
		return outputs.getParameter(name).getParameterValue();
	}

	private static HttpServletRequest request() {
		// Every ServletContext method other than getAttribute and setAttribute returns null, so a
		// method with a primitive return type would throw a NullPointerException if the endpoint
		// called it.
		final ServletContext ctx = (ServletContext) proxy(ServletContext.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				if (m.getName().equals("getAttribute"))
					return servletAttributes.get(args[0]);
				if (m.getName().equals("setAttribute"))
					servletAttributes.put((String) args[0], args[1]);
				return null;
			}
		});
		// The request answers only getServletContext; all its other methods return null.
		return (HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				return m.getName().equals("getServletContext") ? ctx : null;
			}
		});
	}

	private static Object proxy(Class<?> type, InvocationHandler h) {
		return Proxy.newProxyInstance(AppServerEndpointTest.class.getClassLoader(), new Class<?>[] { type }, h);
	}

	private static CafIDLServiceContext idlContext(final String uri) {
		return new CafIDLServiceContext() {
			// Each call gets a new empty map of service properties.
			public Map<String, Object> getServiceProperties() {
				return new HashMap<String, Object>();
			}

			public String getIDLURI() {
				return uri;
			}

			public InputStream getIDLInputStream() {
				return null;
			}
		};
	}
}
