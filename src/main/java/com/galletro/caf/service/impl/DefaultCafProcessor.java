/*
 * Runs one service invocation through Camel synchronously. process builds the mapping contexts,
 * optionally parses a message mapper, runs input mapping into a parameter map, sends it to the
 * resolved route or endpoint, then maps the reply or fault back. The contexts sit in the
 * mapContexts field, indexed by INPUT, OUTPUT and FAULT, and process, the route processor and
 * processOutput all read them; each process call overwrites that field. The async subclass
 * overrides sendMessage to change delivery while reusing getCamelRouteProcessor and processOutput.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.MappingServiceContext;
import com.galletro.caf.context.RoutingContext;
import com.galletro.caf.context.RoutingContextExtension;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.context.ServiceType;
import com.galletro.caf.context.handler.MappingContextHandler;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.service.CafProcessor;
import com.galletro.caf.service.mapping.DefaultMappingParser;
import com.galletro.caf.service.mapping.InvocationContext;
import com.galletro.caf.service.mapping.InvocationContextImpl;
import com.galletro.caf.service.mapping.MessageMapper;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.util.Latency;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingException;

import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Processor;
import org.apache.camel.ProducerTemplate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

public class DefaultCafProcessor implements CafProcessor {
	protected Log LOG = LogFactory.getLog(DefaultCafProcessor.class);
	protected CamelContext camelContext;
	protected ProducerTemplate producerTemplate;
	protected MappingContextHandler mappingContextHandler;
	/**
	 * Filled by each process call from the MappingContextHandler; it is indexed up to FAULT, so
	 * the returned array needs at least three entries.
	 */
	protected MappingContext[] mapContexts;
	protected final int INPUT = 0;
	protected final int OUTPUT = 1;
	protected final int FAULT = 2;
    /**
     * One shared slot, reused by every latencyLog call, that carries the current nanoTime into the
     * formatted message.
     */
    protected Object[] latencyParams = new Object[1];


	public DefaultCafProcessor(CamelContext camelContext,
									 ProducerTemplate producerTemplate,
									 MappingContextHandler mappingContextHandler) {
		this.camelContext = camelContext;
		this.producerTemplate = producerTemplate;
		this.mappingContextHandler = mappingContextHandler;
	}

	public void process(ServiceContext serviceContext, Description description)
			throws MappingException, CafServiceException {
		latencyLog("LAT040");
		// Must run before parseMapping and processInputMapping, both of which read mapContexts.
		this.mapContexts = this.mappingContextHandler.processMappingServiceContext(serviceContext);

		MessageMapper msgMapper = null;
		// When mapping is deferred msgMapper stays null, so input mapping is skipped and
		// processOutput returns right after storing the exchange.
		if (!deferMappingExecution(serviceContext)){
			msgMapper = parseMapping(serviceContext.getMappingServiceContext());
		}
		Map<String, ParameterMap> map = processInputMapping(msgMapper, serviceContext, description);
		latencyLog("LAT049");
		sendMessage(map, serviceContext, description, msgMapper);
	}

	/*
	 * Provides a hook to decide if mapping resolution should be deferred.
	 */
	protected boolean deferMappingExecution(ServiceContext serviceContext) {
		MappingServiceContext msc = serviceContext.getMappingServiceContext();
		// Only the presence of the property counts, not its value; any non-null value, even one
		// meaning false, defers mapping.
		if (msc != null && msc.getProperty("enableMappingBindingStrategy") != null) {
			return true;
		}
		// Also check the service type
		RoutingContext routingContext = serviceContext.getRoutingContext();
		// For example, a RoutingContextExtension whose service type is ServiceType.REST returns
		// true here. Any other service type, or a plain RoutingContext, returns false.
		if (routingContext instanceof RoutingContextExtension) {
			RoutingContextExtension routingContextExtension = (RoutingContextExtension) routingContext;
			if (routingContextExtension != null) {
				ServiceType serviceType = routingContextExtension
						.getServiceType();
				return ServiceType.REST.equals(serviceType);
			}
		}
		return false;
	}

	private MessageMapper parseMapping(MappingServiceContext mapSrvcCtxt) {

		MessageMapper msgMapper = null;
		if (mapSrvcCtxt == null) {
			return msgMapper;
		}
		// An inline XML mapping wins over a mapping file. With neither, the result is null and
		// mapping is skipped, just as when it is deferred.
		if (mapSrvcCtxt.getXmlMapping() != null) {
			Element element = mapSrvcCtxt.getXmlMapping();
			msgMapper = DefaultMappingParser.parse(element, this.mapContexts);
		} else {
			if (mapSrvcCtxt.getMappingFile() != null) {
				msgMapper = DefaultMappingParser.parse(mapSrvcCtxt
						.getMappingFile(), this.mapContexts);
			}
		}
		return msgMapper;
	}

	private Map<String, ParameterMap> processInputMapping(
			MessageMapper msgMapper,
			ServiceContext serviceContext, Description desc) {
		MappingContext mappingContext = this.mapContexts[INPUT];
		InvocationContext invocationContext = new InvocationContextImpl();
		// With no mapper, the fresh invocation context's input map is returned without running any
		// rules, and no objects are registered in the contexts.
		if (msgMapper == null) {
			return invocationContext.getInputParameterMap();
		} else {
			mappingContext.addObject(InvocationContext.class, invocationContext);

			mappingContext.addObject(ServiceContext.class, serviceContext);
			mappingContext.addObject(Description.class, desc);

			// The output and fault contexts get the same InvocationContext now, so processOutput
			// can later fetch it from them and set the reply parameter maps on it.
			MappingContext outmappingContext = this.mapContexts[OUTPUT];
			outmappingContext.addObject(InvocationContext.class, invocationContext);
			outmappingContext.addObject(ServiceContext.class, serviceContext);
			outmappingContext.addObject(Description.class, desc);

			MappingContext faultmappingContext = this.mapContexts[FAULT];
			faultmappingContext.addObject(InvocationContext.class, invocationContext);
			faultmappingContext.addObject(ServiceContext.class, serviceContext);
			faultmappingContext.addObject(Description.class, desc);

			// Runs only after all three contexts are populated, so the input rules can reach the
			// invocation, service and description objects.
			msgMapper.executeInputMapping(mappingContext);
		}
		return invocationContext.getInputParameterMap();
	}
    private void processOutputMapping (MessageMapper msgMapper,
            ServiceContext serviceContext,
            MappingContext mappingContext) {
            if (msgMapper == null) {
                    return;
            }
            msgMapper.executeOutputMapping(mappingContext);
            return;
    }
	private void processFaultMapping (String faultName,
			MessageMapper msgMapper,
			ServiceContext serviceContext,
			MappingContext mappingContext) {
		if (msgMapper == null) {
			return;
		}
		msgMapper.executeFaultMapping(faultName, mappingContext);
		return;
	}
	public void sendMessage(final Map<String, ParameterMap> valueMap,
									final ServiceContext serviceContext,
									final Description description, final MessageMapper msgMapper) throws CafServiceException  {
        latencyLog("LAT060");
		if (serviceContext.getRoutingContext() == null) {
			throw new CafServiceException("Routing Context cannot be null!");
		}
		Exchange exchange;
		Endpoint targetEndpoint = null;
		// When a route id is present it is used instead of the endpoint id, and the route's own
		// endpoint becomes the send target.
		String routeId = serviceContext.getRoutingContext().getRoute();
		if (routeId == null) {
			String endpointId = serviceContext.getRoutingContext().getEndpoint();
			if (endpointId == null) {
				throw new CafServiceException("Invocation Route Id and Endpoint Id cannot be both null");
			}
			targetEndpoint = camelContext.getEndpoint(endpointId);
		} else {
			if (camelContext.getRoute(routeId)==null) {
				throw new CafServiceException("Invocation Route does not exist for Route named " + routeId);
			}

			targetEndpoint=camelContext.getRoute(routeId).getEndpoint();

		}
		// Blocks until Camel returns the exchange, so output mapping below runs on the caller's
		// thread.
		exchange = producerTemplate.send(targetEndpoint,
				getCamelRouteProcessor(valueMap, serviceContext, description));
        latencyLog("LAT069");
		processOutput(exchange, serviceContext, msgMapper);
	}



	public void processOutput(Exchange exchange, ServiceContext serviceContext,MessageMapper msgMapper) throws CafServiceException {
        latencyLog("LAT050");
		// Stored before the null-mapper return, so callers can read the raw exchange under this
		// key even when no mapping runs.
		serviceContext.addObject("CAMEL_EXCHANGE", exchange);
        if (msgMapper == null) { return; }
		populateOutMappingContext(exchange);
		if (exchange == null) {
			throw new CafServiceException("Exchange is null");
		}
		Map<?, ?> outMap;
		Object fault;
		if (exchange.hasOut()) {
			outMap = exchange.getOut().getBody(Map.class);
			if (outMap != null) {
				// Each key of the out body is a rule type, and its value is cast to ParameterMap.
				// If IS_FAULT is set on the exchange, every entry goes to fault mapping under
				// FAULT_NAME; otherwise it goes to output mapping. Mapping runs once per entry.
				for (Object name : outMap.keySet()) {
					String ruleType = (String)name;
					Object objMap = outMap.get(ruleType);
					if (exchange.getProperty("IS_FAULT") !=null){
						MappingContext faultMappingContext = mapContexts[FAULT];
						InvocationContext faultInvokeContext = (InvocationContext) faultMappingContext.getObject(InvocationContext.class);
						String faultName =(String) exchange.getProperty("FAULT_NAME");
						ParameterMap paramMap = (ParameterMap)objMap;
						faultInvokeContext.setFaultParameterMap(paramMap, faultName,ruleType);
						processFaultMapping(faultName, msgMapper, serviceContext, faultMappingContext);


					}else {

						MappingContext outMappingContext = mapContexts[OUTPUT];
						InvocationContext outInvokeContext = (InvocationContext) outMappingContext.getObject(InvocationContext.class);
						ParameterMap paramMap = (ParameterMap)objMap;
						outInvokeContext.setOutputParameterMap(paramMap,ruleType);
						processOutputMapping(msgMapper, serviceContext, outMappingContext);
					}
				}
			}
		} else {
			LOG.debug(MessageFormatter.formatMessage(null,
					"CAF016", null, CafConstants.CAF_MESSAGES));
		}

		// A failed exchange that carries an exception runs fault mapping under the fixed name
		// "default_fault", in addition to any per-entry mapping above. An out message marked as a
		// fault is only logged.
		if (exchange.isFailed()) {// Handle the error here.
			LOG.error(MessageFormatter.formatMessage(null,
					"CAF017", null, CafConstants.CAF_MESSAGES));
			fault =  exchange.getException();
			if (fault != null) {
				MappingContext faultMappingContext = mapContexts[FAULT];
				processFaultMapping("default_fault", msgMapper, serviceContext, faultMappingContext);
				LOG.error(MessageFormatter.formatMessage(null,
						"CAF018", new Object[] { fault }, CafConstants.CAF_MESSAGES));
				
				
			} else if (exchange.hasOut() && exchange.getOut().isFault()) {
				fault = exchange.getOut().toString();
				LOG.error(MessageFormatter.formatMessage(null,
						"CAF021", new Object[] { fault },
						CafConstants.CAF_MESSAGES));
			}
		}
		// Objects registered for this call are dropped from the input and output contexts, so they
		// do not carry into the next process call on this instance.
		mapContexts[INPUT].clearAll();
		mapContexts[OUTPUT].clearAll();
        latencyLog("LAT059");
	}
	private void populateOutMappingContext(Exchange exchange) {
		MappingContext  faultMapContext = this.mapContexts[FAULT];
		MappingContext  outMapContext = this.mapContexts[OUTPUT];
		faultMapContext.addObject(Exchange.class, exchange);
		outMapContext.addObject(Exchange.class, exchange);
	}

	/**
	 * The returned processor runs when Camel fills the exchange. It attaches the service context,
	 * the input mapping context and the description as exchange properties keyed by class name,
	 * sets the input map as the body, and forces InOut so a reply is expected.
	 */
	public Processor getCamelRouteProcessor(final Map<String, ParameterMap> valueMap, final ServiceContext serviceContext, final Description description) {
		return new Processor() {
			public void process(Exchange exchange) throws Exception {
				// A null service context also skips the mapping context property, but the mapping
				// framework id is still set.
				if (serviceContext != null) {
					exchange.setProperty(ServiceContext.class.getName(), serviceContext);
					MappingContext mapContext = mapContexts[INPUT]; 
					exchange.setProperty(MappingContext.class.getName(), mapContext);
				}
				if (description !=null){
					exchange.setProperty(Description.class.getName(), description);
				}
				exchange.setProperty("MappingFrameworkId", mappingFrameworkId(serviceContext));
				exchange.getIn().setBody(valueMap);
				exchange.setPattern(ExchangePattern.InOut);
			}		
		};
	}
	
	protected String mappingFrameworkId(ServiceContext serviceContext) {
		String mfId = mappingContextHandler.getMappingFrameworkId();
		if(serviceContext != null) {
			serviceContext.getMappingServiceContext();
		}
		return mfId;
	}

	protected void latencyLog(String messageCode) {
        // Latency logging is on whenever the "latency" system property exists, whatever its value;
        // otherwise this costs only the property lookup.
        if (System.getProperty("latency") != null) {
            latencyParams[0] = System.nanoTime();
            Log latencyLog = LogFactory.getLog(Latency.class);
            latencyLog.info(MessageFormatter.formatMessage(null, messageCode, latencyParams, CafConstants.CAF_MESSAGES));
        }
    }

}
