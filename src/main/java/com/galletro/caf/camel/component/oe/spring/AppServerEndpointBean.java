package com.galletro.caf.camel.component.oe.spring;

import com.galletro.caf.camel.component.oe.AppServerCamelEndpoint;
import com.galletro.caf.camel.component.oe.AppServerRuntimeProps;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * AppServerEndpointBean
 * 
 * Holds the run-time properties of the REST application and the AppServer
 * Camel endpoint that serves it, so that a change of the properties reaches
 * the endpoint and the application can disconnect it.
 */
public class AppServerEndpointBean {

	private final AppServerRuntimeProps runtimeProps;

	private volatile AppServerCamelEndpoint endpoint;

	public AppServerEndpointBean(AppServerRuntimeProps runtimeProps) {
		this.runtimeProps = runtimeProps;
	}

	/**
	 * Reads a properties file into a new bean.
	 * 
	 * @param propFile
	 *            path of the properties file
	 * @throws IOException
	 *             if the file cannot be read
	 */
	public static AppServerEndpointBean loadExternalAppServerBean(String propFile) throws IOException {
		Properties props = new Properties();
		InputStream in = new FileInputStream(propFile);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return new AppServerEndpointBean(new AppServerRuntimeProps(props));
	}

	public AppServerRuntimeProps getAppServerRuntimeProps() {
		return runtimeProps;
	}

	public AppServerCamelEndpoint getAppServerCamelEndpoint() {
		return endpoint;
	}

	/**
	 * Remembers the endpoint; an endpoint without run-time properties gets
	 * the properties of this bean.
	 */
	public void setAppServerCamelEndpoint(AppServerCamelEndpoint endpoint) {
		if (endpoint != null && endpoint.getAppServerRuntimeProps() == null)
			endpoint.setAppServerRuntimeProps(runtimeProps);
		this.endpoint = endpoint;
	}
}
