package com.galletro.caf.camel.component.oe;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;

import com.galletro.common.ehnlog.CmnsAppServerLogFactory;

/**
 * AppServerLogFactory
 * 
 * The CmnsAppServerLogFactory of the AppServer component. Once a log
 * stream is set, its logs are AppServerLog instances that write to that
 * stream at the factory's log level; with no stream set, the default
 * commons-logging logs are returned.
 * 
 * @see AppServerLog
 * @see CmnsAppServerLogFactory
 */
public class AppServerLogFactory extends CmnsAppServerLogFactory {

	private static final AppServerLogFactory instance = new AppServerLogFactory();

	/**
	 * Static method to retrieve a logger instance.
	 * 
	 * @param clazz
	 *            Class object name of logger.
	 * @return Log object associated with class name.
	 * @exception LogConfigurationException
	 *                Thrown if logger cant be configured
	 */
	public static Log getLog(Class clazz) throws LogConfigurationException {
		return getFactory().getInstance(clazz);
	}

	/**
	 * Static method to retrieve a logger instance.
	 * 
	 * @param name
	 *            Logger name.
	 * @return Log object associated with the name.
	 * @exception LogConfigurationException
	 *                Thrown if logger cant be configured
	 */
	public static Log getLog(String name) throws LogConfigurationException {
		return getFactory().getInstance(name);
	}

	/**
	 * Method to get the AppServer log factory object.
	 */
	public static AppServerLogFactory getFactory()
			throws LogConfigurationException {
		return instance;
	}

	/**
	 * Method to get a new logger instance: an AppServerLog on the log
	 * stream, or the EhnLog instance in EhnLog mode.
	 * 
	 * @param name
	 *            Logger name.
	 */
	@Override
	protected Log newInstance(String name) throws LogConfigurationException {
		if (logAdapterType == EHNLOG_LOGGER)
			return super.newInstance(name);
		return new AppServerLog(name, logStream, logLevel);
	}
}
