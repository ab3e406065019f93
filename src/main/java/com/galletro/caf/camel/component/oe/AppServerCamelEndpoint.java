package com.galletro.caf.camel.component.oe;

import com.galletro.auth.ClientPrincipal;
import com.galletro.caf.v2.binding.strategy.BindingStrategy;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.javaproxy.Connection;
import com.galletro.open4gl.javaproxy.OpenAppObject;

import org.apache.camel.Component;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.impl.DefaultEndpoint;
import org.apache.commons.logging.Log;

/**
 * AppServerCamelEndpoint
 * 
 * Camel endpoint <code>AppServer://name</code> that runs AppServer
 * procedures. Its producer runs the binding strategy over the exchange
 * (mode IN), runs the procedure the strategy prepared, and runs the
 * strategy again on the same exchange (mode OUT). The endpoint connects on
 * the first call, to the URL of its run-time properties
 * ({@link AppServerRuntimeProps#APPSERVER_URL}).
 */
public class AppServerCamelEndpoint extends DefaultEndpoint {

	private Log log = AppServerLogFactory.getLog(AppServerCamelEndpoint.class);

	private BindingStrategy bindingStrategy;

	private volatile AppServerRuntimeProps runtimeProps;

	private String certPath;

	private boolean directConnect;

	private int loggingLevel = 2;

	private String logEntries = "";

	private Connection connection;

	private OpenAppObject appObject;

	public AppServerCamelEndpoint(String endpointUri, Component component) {
		super(endpointUri, component);
	}

	public Producer createProducer() throws Exception {
		return new AppServerProducer(this);
	}

	public Consumer createConsumer(Processor processor) throws Exception {
		throw new UnsupportedOperationException("The AppServer endpoint " + getEndpointUri() + " has no consumer");
	}

	public boolean isSingleton() {
		return true;
	}

	/**
	 * Runs an external procedure, or an internal procedure or function of
	 * the persistent procedure, with the parameters; the outputs are then in
	 * the parameters.
	 * 
	 * @param procName
	 *            procedure (path and file name)
	 * @param internalProc
	 *            internal procedure or function, null for an external
	 *            procedure
	 * @param principal
	 *            client principal the AppServer sees, may be null
	 * @throws Open4GLException
	 *             if the AppServer cannot be reached or the call fails
	 */
	public synchronized void runProcedure(String procName, String internalProc, ClientPrincipal principal,
			CafParamArray params) throws Open4GLException {
		connect();
		connection.setClientPrincipal(principal);
		if (log.isDebugEnabled())
			log.debug("Running " + procName + (internalProc == null ? "" : " " + internalProc));
		if (internalProc == null)
			appObject.runProc(procName, params.getParamArray());
		else
			appObject.runProc(procName, internalProc, params.getParamArray());
	}

	private void connect() throws Open4GLException {
		if (appObject != null)
			return;
		String url = null;
		if (runtimeProps != null)
			url = (String) runtimeProps.getProperty(AppServerRuntimeProps.APPSERVER_URL);
		Connection conn = new Connection();
		conn.setUrl(url);
		conn.setCertificateStore(certPath);
		try {
			appObject = new OpenAppObject(conn, "");
		} catch (Open4GLException e) {
			AdapterStatistics.getInstance().incrementCounter(11);
			throw e;
		} catch (java.io.IOException e) {
			AdapterStatistics.getInstance().incrementCounter(11);
			throw new ConnectException("Unable to connect to the AppServer at " + url, new Object[] { e });
		}
		AdapterStatistics.getInstance().incrementCounter(10);
		connection = conn;
		log.info("Connected to the AppServer at " + url);
	}

	public synchronized boolean isConnected() {
		return appObject != null;
	}

	/**
	 * Drops the connection; the next call connects again.
	 */
	public synchronized void disconnect() {
		appObject = null;
		connection = null;
	}

	@Override
	protected void doStop() throws Exception {
		disconnect();
		super.doStop();
	}

	public BindingStrategy getBindingStrategy() {
		return bindingStrategy;
	}

	public void setBindingStrategy(BindingStrategy bindingStrategy) {
		this.bindingStrategy = bindingStrategy;
	}

	public AppServerRuntimeProps getAppServerRuntimeProps() {
		return runtimeProps;
	}

	public void setAppServerRuntimeProps(AppServerRuntimeProps runtimeProps) {
		this.runtimeProps = runtimeProps;
	}

	/**
	 * Sets the certificate store used by the next connection (null for
	 * none).
	 */
	public synchronized void set_certPath(String certPath) {
		this.certPath = certPath;
	}

	public void setDirectConnect(boolean directConnect) {
		this.directConnect = directConnect;
	}

	public void setNewLoggingLevel(int loggingLevel) {
		this.loggingLevel = loggingLevel;
	}

	public void setNewLogEntries(String logEntries) {
		this.logEntries = logEntries;
	}
}
