package com.galletro.caf.camel.component.oe;

import com.galletro.auth.ClientPrincipal;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;
import com.galletro.caf.v2.binding.strategy.impl.DefaultStrategyContext;
import com.galletro.el.mapping.MappingContext;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.impl.DefaultProducer;

/**
 * AppServerProducer
 * 
 * Runs one AppServer call on an exchange: the endpoint's binding strategy
 * in mode IN (it leaves a {@link CafParamArray} as in body and the headers
 * <code>AppServerProcedureName</code>, <code>AppServerIPName</code> and
 * <code>clientprinc</code>), the call, the parameters with the outputs as
 * out body, and the binding strategy in mode OUT on the same exchange.
 * AppServer failures are thrown as they come (Open4GLException).
 */
public class AppServerProducer extends DefaultProducer {

	public AppServerProducer(AppServerCamelEndpoint endpoint) {
		super(endpoint);
	}

	public void process(Exchange exchange) throws Exception {
		AppServerCamelEndpoint endpoint = (AppServerCamelEndpoint) getEndpoint();
		BindingStrategy strategy = endpoint.getBindingStrategy();

		if (strategy != null)
			strategy.execute(strategyContext(StrategyMode.IN, exchange));

		Message in = exchange.getIn();
		CafParamArray params = in.getBody(CafParamArray.class);
		endpoint.runProcedure(in.getHeader("AppServerProcedureName", String.class),
				in.getHeader("AppServerIPName", String.class), in.getHeader("clientprinc", ClientPrincipal.class),
				params);
		exchange.getOut().setBody(params);

		if (strategy != null)
			strategy.execute(strategyContext(StrategyMode.OUT, exchange));
	}

	/**
	 * A strategy context whose source and target are the exchange, with the
	 * service context, the mapping context the CAF service put on it.
	 */
	private DefaultStrategyContext strategyContext(StrategyMode mode, Exchange exchange) {
		DefaultStrategyContext ctx = new DefaultStrategyContext();
		ctx.setStrategyMode(mode);
		ctx.setSourceDataInfoHolder(exchange);
		ctx.setTargetDataInfoHolder(exchange);
		for (String key : new String[] { ServiceContext.class.getName(), MappingContext.class.getName() }) {
			Object value = exchange.getProperty(key);
			if (value != null)
				ctx.putObject(key, value);
		}
		return ctx;
	}
}
