package com.galletro.caf.camel.component.oe;

import com.galletro.caf.v2.binding.strategy.BindingStrategy;

import java.util.Map;

import org.apache.camel.Endpoint;
import org.apache.camel.impl.DefaultComponent;

/**
 * AppServerComponent
 * 
 * Camel component of the <code>AppServer:</code> endpoints, registered
 * under the name <code>AppServer</code>. Its binding strategy is given to
 * the endpoints it creates; an archive sets it by declaring the component
 * as the bean <code>AppServer</code> with the property
 * <code>bindingStrategy</code>.
 */
public class AppServerComponent extends DefaultComponent {

	private BindingStrategy bindingStrategy;

	@Override
	protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters)
			throws Exception {
		AppServerCamelEndpoint endpoint = new AppServerCamelEndpoint(uri, this);
		endpoint.setBindingStrategy(bindingStrategy);
		setProperties(endpoint, parameters);
		return endpoint;
	}

	public void setBindingStrategy(BindingStrategy bindingStrategy) {
		this.bindingStrategy = bindingStrategy;
	}
}
