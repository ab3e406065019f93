package com.galletro.adapters.rest.binding.strategy.base;

import com.galletro.adapters.v2.binding.strategy.impl.DefaultMappingBindingStrategy;
import com.galletro.caf.context.MappingServiceContext;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.exception.CafException;
import com.galletro.caf.service.mapping.DefaultParameterMaps;
import com.galletro.caf.service.mapping.InvocationContext;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingModel;
import com.galletro.mapping.service.MappingParser;
import com.galletro.mapping.service.MappingService;

import java.util.Map;

import org.apache.camel.Exchange;

/**
 * AbstractRestCamelStrategy
 * 
 * Base of the REST binding strategies. The CAF service defers the input
 * mapping of a REST request to the binding; {@link #extractBody} runs it
 * (the conditional input mapping of the service's mapping file, over the
 * request message) and gives the parameter maps by rule type. The mapping's
 * response (its message log <code>LogMessageQueueMap</code>, ...) is put in
 * the strategy context.
 */
public abstract class AbstractRestCamelStrategy extends DefaultMappingBindingStrategy {

	/** name of the request message, as service context object and exchange property */
	public static final String REQUEST_MESSAGE = "PRG_RS_REQUEST_MESSAGE";

	/** the strategy context of the run in progress on this thread */
	private final ThreadLocal<StrategyContext> currentContext = new ThreadLocal<StrategyContext>();

	@Override
	public Object doExecute(StrategyContext context) throws CafException {
		currentContext.set(context);
		try {
			return super.doExecute(context);
		} finally {
			currentContext.remove();
		}
	}

	/**
	 * Runs the input mapping (the binding calls it in mode IN) and returns the
	 * input parameter maps; the request message of the service context is left
	 * on the exchange as property {@link #REQUEST_MESSAGE}.
	 * 
	 * @return the parameter maps by rule type (INTERFACE_PARAM ...)
	 */
	protected Map<String, ParameterMap> extractBody(Exchange exchange, StrategyMode mode) throws CafException {
		ServiceContext sc = exchange.getProperty(ServiceContext.class.getName(), ServiceContext.class);
		Object message = sc == null ? null : sc.getObject(REQUEST_MESSAGE);
		if (message != null)
			exchange.setProperty(REQUEST_MESSAGE, message);

		StrategyContext context = currentContext.get();
		Map<Object, Object> metaData = populateMappingMetaData(context, exchange);
		if (message != null)
			metaData.put(REQUEST_MESSAGE, message);
		processCamelExchange(metaData, exchange, mode);
		InvocationContext invocation = (InvocationContext) metaData.get(InvocationContext.class);

		try {
			MappingFramework mf = getMappingFramework(exchange);
			MappingModel model = getMappingModel(mf, sc);
			if (model != null) {
				Object response = executeModel(model, mf, exchange.getIn().getBody(), metaData,
						Mapper.MAPPING_TYPE.INPUT);
				populateResponseData(context, response);
			}
		} catch (MappingException e) {
			throw new CafException(e);
		}
		// the interface parameters are there, empty, even when no rule filled them
		Map<String, ParameterMap> maps = invocation.getInputParameterMap();
		new DefaultParameterMaps(maps).getInterfaceParameterMap();
		return maps;
	}

	private MappingFramework getMappingFramework(Exchange exchange) {
		MappingService ms = MappingService.getInstance();
		String id = exchange.getProperty("MappingFrameworkId", String.class);
		MappingFramework mf = id == null ? null : ms.getMappingFramework(id);
		return mf != null ? mf : ms.getDefaultMappingFramework();
	}

	/**
	 * @return the mapping of the service context: its model, else its XML,
	 *         else its mapping file parsed; null if it names none
	 */
	private MappingModel getMappingModel(MappingFramework mf, ServiceContext sc) throws MappingException {
		MappingServiceContext msc = sc == null ? null : sc.getMappingServiceContext();
		if (mf == null || msc == null)
			return null;
		if (msc.getMappingModel() != null)
			return msc.getMappingModel();
		MappingParser parser = mf.getMappingParser();
		if (msc.getXmlMapping() != null)
			return parser.parseElement(msc.getXmlMapping(), msc);
		if (msc.getMappingFile() != null)
			return parser.parseFile(msc.getMappingFile(), msc);
		return null;
	}
}
