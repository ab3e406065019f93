/*
 * Sends a mapped message through Camel without waiting for the reply, reusing the inherited
 * endpoint resolution, route processor and output handling. The caller gets control back as soon
 * as the exchange is dispatched. Camel later calls onComplete or onFailure, and each runs
 * processOutput on that exchange and then reports to the optional CafAsyncCallback. Errors from
 * output processing go to the callback's onFailure instead of being thrown to the caller.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.context.handler.MappingContextHandler;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.service.CafAsyncCallback;
import com.galletro.caf.service.mapping.MessageMapper;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.util.MessageFormatter;

import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.impl.SynchronizationAdapter;

public class DefaultAsyncCafProcessor extends DefaultCafProcessor {
	/**
	 * May be null, and every use checks for that, so with no callback the reply is still mapped
	 * but nobody is notified.
	 */
	private CafAsyncCallback callback;

	public DefaultAsyncCafProcessor(CamelContext camelContext,
			ProducerTemplate producerTemplate,
			MappingContextHandler mappingContextHandler,
			CafAsyncCallback callback) {
		super(camelContext, producerTemplate, mappingContextHandler);
		// A missing callback only logs a warning; construction still succeeds.
		if (callback == null) {
			LOG.warn(MessageFormatter.formatMessage(null, "CAF012", null,
						CafConstants.CAF_MESSAGES));
		}
		this.callback = callback;
	}

	public void sendMessage(final Map<String, ParameterMap> valueMap,
			final ServiceContext serviceContext,
			final Description description, final MessageMapper msgMapper)
			throws CafServiceException {
		latencyLog("LAT060");
		if (serviceContext.getRoutingContext() == null) {
			throw new CafServiceException(MessageFormatter.formatMessage(null,
					"EXP_CAF0012", null, CafConstants.CAF_MESSAGES));
		}
		Endpoint targetEndpoint = null;
		// A route id takes precedence over an endpoint id: when both are set, the named route's
		// endpoint is used and the endpoint id is ignored.
		final String routeId = serviceContext.getRoutingContext().getRoute();
		if (routeId == null) {
			String endpointId = serviceContext.getRoutingContext().getEndpoint();
			if (endpointId == null) {
				throw new CafServiceException(MessageFormatter.formatMessage(
						null, "EXP_CAF0014", null,
						CafConstants.CAF_MESSAGES));
			}
            targetEndpoint = camelContext.getEndpoint(endpointId);
		} else {
			if (camelContext.getRoute(routeId) == null) {
				throw new CafServiceException(MessageFormatter.formatMessage(
						null, "EXP_CAF0016",
						new String[] { routeId }, CafConstants.CAF_MESSAGES));
			}
			targetEndpoint=camelContext.getRoute(routeId).getEndpoint();
		}
		// Send the message to the target endpoint asynchronously.
		producerTemplate.asyncCallback(targetEndpoint,
				getCamelRouteProcessor(valueMap, serviceContext, description),
				new SynchronizationAdapter() {
					public void onComplete(Exchange exchange) {
						try {
							LOG.trace(MessageFormatter.formatMessage(null,
									"CAF013", null,
									CafConstants.CAF_MESSAGES));
							// A CafServiceException from output mapping becomes a callback
							// onFailure rather than propagating out of onComplete.
							processOutput(exchange, serviceContext, msgMapper);
							if (callback != null) {
								callback.onComplete(serviceContext);
							}
						} catch (CafServiceException e) {
							LOG.debug(MessageFormatter.formatMessage(null,
									"CAF014", null,
									CafConstants.CAF_MESSAGES), e);
							if (callback != null) {
								callback.onFailure(e, serviceContext);
							}
						}
					}

					public void onFailure(Exchange exchange) {
						try {
							LOG.trace(MessageFormatter.formatMessage(null,
									"CAF015", new String[] { String.valueOf(exchange
											.getException()) },
									CafConstants.CAF_MESSAGES), exchange
									.getException());
							// Even for a failed exchange the output is processed, so fault mapping
							// runs through processOutput. The callback hears onComplete whenever
							// that processing throws no CafServiceException.
							processOutput(exchange, serviceContext, msgMapper);
							if (callback != null) {
								callback.onComplete(serviceContext);
							}
						} catch (CafServiceException e) {
							LOG.debug(MessageFormatter.formatMessage(null,
									"CAF014", null,
									CafConstants.CAF_MESSAGES), e);
							if (callback != null) {
								callback.onFailure(e, serviceContext);
							}
						}
					}
				});
		// Logged right after dispatch, so this marks the hand-off to Camel, not the arrival of the
		// reply.
		latencyLog("LAT069");
	}
}
