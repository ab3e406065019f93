package com.galletro.common.ehnlog;

import java.io.PrintStream;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.LogFactoryImpl;

/**
 * CmnsAppServerLogFactory
 * 
 * Class implementing an Apache Commons Logging (LogFactory) API.
 * 
 * @see CmnsAppServerLog
 */
public class CmnsAppServerLogFactory extends LogFactoryImpl {
	// Default commons-logging factory
	private static LogFactory factory = LogFactory.getFactory();

	private static final CmnsAppServerLogFactory instance = new CmnsAppServerLogFactory();

	// Loggers by name
	protected HashMap<String, Log> loggers = new HashMap<String, Log>();

	// Attributes
	protected PrintStream logStream = null;

	protected int logLevel = CmnsAppServerLog.LOG_LEVEL_INFO;

	private String logStreamName = "";

	// Designates either EhnLog or STD logger
	public final int DEFAULT_LOGGER = 0;

	public final int EHNLOG_LOGGER = 1;

	public int logAdapterType = DEFAULT_LOGGER;

	// EhnLog attributes
	protected int logAppend = 1;

	protected int logThreshold = 0;

	protected int numLogFiles = 0;

	protected String logEntryTypes = null;

	protected String logFileName = null;

	protected String logContextName = "Generic";

	/**
	 * Method to get EhnLog Object.
	 * 
	 * Static method to retrieve a logger instance.
	 * 
	 * @param clazz
	 *            Class object name of logger.
	 * @return Log object associated with class name.
	 * @exception LogConfigurationException
	 *                Thrown if logger cant be configured
	 * @see org.apache.commons.logging.LogFactory
	 */
	public static Log getLog(Class clazz) throws LogConfigurationException {
		return getFactory().getInstance(clazz);
	}

	/**
	 * Method to get EhnLog Object.
	 * 
	 * Static method to retrieve a logger instance.
	 * 
	 * @param name
	 *            Logger name.
	 * @return Log object associated with the name.
	 * @exception LogConfigurationException
	 *                Thrown if logger cant be configured
	 * @see org.apache.commons.logging.LogFactory
	 */
	public static Log getLog(String name) throws LogConfigurationException {
		return getFactory().getInstance(name);
	}

	/**
	 * Method to get Object based on incoming key.
	 * 
	 * Returns the config item for the key
	 * 
	 * @param name
	 *            Key name
	 * @return Object
	 */
	@Override
	public Object getAttribute(String name) {
		if (logStream == null)
			return factory.getAttribute(name);
		else
			return super.getAttribute(name);
	}

	/**
	 * Method to return all key attributes.
	 * 
	 * Returns the names of all config items
	 * 
	 * @return String[]
	 */
	@Override
	public String[] getAttributeNames() {
		if (logStream == null)
			return factory.getAttributeNames();
		else
			return super.getAttributeNames();
	}

	/**
	 * Method to get EhnLog object based on class name.
	 * 
	 * @param clazz
	 *            Class object for which log is requested.
	 * @return Log object encapsulating configuration of requested class logger
	 * @exception LogConfigurationException
	 *                Thrown if logger config invalid.
	 */
	public Log getInstance(Class clazz) throws LogConfigurationException {
		return getInstance(clazz.getName());
	}

	/**
	 * Method to get EhnLog object based on logger name. Uses default logger
	 * factory when no log stream is set and the adapter is not EhnLog.
	 * 
	 * @param name
	 *            Logger name.
	 * @return Log object encapsulating configuration of requested class logger
	 * @exception LogConfigurationException
	 *                Thrown if logger config invalid.
	 */
	@Override
	public Log getInstance(String name) throws LogConfigurationException {
		if (logAdapterType == EHNLOG_LOGGER) {// EhnLogger
			return super.getInstance(name + ":" + logStreamName);
		}
		// STD log or default adapter (where logStream is null)
		if (logStream == null)
			return factory.getInstance(name);
		else
			return super.getInstance(name + ":" + logStreamName);
	}

	/**
	 * Method to release EhnLog object. Uses default logger factory when no
	 * log stream is set.
	 */
	@Override
	public void release() {
		if (logStream == null)
			factory.release();
		else
			super.release();
	}

	/**
	 * Method to remove an attribute. Uses default logger factory when no
	 * log stream is set.
	 * 
	 * @param name
	 *            Attribute name.
	 */
	@Override
	public void removeAttribute(String name) {
		if (logStream == null)
			factory.removeAttribute(name);
		else
			super.removeAttribute(name);
	}

	/**
	 * Method to set an attribute. Uses default logger factory when no log
	 * stream is set.
	 * 
	 * @param name
	 *            Attribute name.
	 * @param value
	 *            Attribute value
	 */
	@Override
	public void setAttribute(String name, Object value) {
		if (logStream == null)
			factory.setAttribute(name, value);
		else
			super.setAttribute(name, value);
	}

	/**
	 * Method to get new logger instance created with configuration passed
	 * through factory fields. Returns the default factory's log unless the
	 * log type is EhnLog and the log initialized.
	 * 
	 * @param name
	 *            Logger name.
	 * @return CmnsAppServerLog object instance created with configuration
	 *         passed in factory object.
	 * @exception LogConfigurationException
	 *                Thrown if logger cant be configured.
	 * @see com.galletro.common.ehnlog.AppLogger
	 */
	@Override
	protected Log newInstance(String name) throws LogConfigurationException {
		CmnsAppServerLog rc = null;

		if (logAdapterType == EHNLOG_LOGGER) {
			CmnsAppServerLog ehnAdapter = new CmnsAppServerLog(name);
			ehnAdapter.setLogAppend(logAppend);
			ehnAdapter.setLogFileName(logFileName);
			ehnAdapter.setLogEntryTypes(logEntryTypes);
			ehnAdapter.setLogLevel(logLevel); // logLevel is coming from
												// factory
			ehnAdapter.setLogThreshold(logThreshold);
			ehnAdapter.setNumLogFiles(numLogFiles);
			ehnAdapter.setLogContextName(logContextName);
			ehnAdapter.initLog();
			if (ehnAdapter.isInitialized()) {
				rc = ehnAdapter;
			}
		}

		return rc != null ? rc : factory.getInstance(name);
	}

	/**
	 * Method to set log stream for "dataflow" configuration of logger. FOR
	 * INTERNAL USE ONLY
	 */
	public void setLogStream(PrintStream logStream) {
		this.logStream = logStream;
	}

	/**
	 * Method to set log level for "dataflow" configuration of
	 * logger. FOR INTERNAL USE ONLY
	 */
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * Method to set log stream name for "dataflow" configuration of logger. FOR
	 * INTERNAL USE ONLY
	 */
	public void setLogStreamName(String logStreamName) {
		this.logStreamName = logStreamName;
	}

	/**
	 * Method to get EhnLog factory object.
	 * 
	 * @exception LogConfigurationException
	 *                Thrown if unable to load EhnLog factory object.
	 * @see org.apache.commons.logging.LogFactory
	 */
	public static CmnsAppServerLogFactory getFactory()
			throws LogConfigurationException {
		// Return the instance of the LogFactory for all log requests.
		return instance;
	}

	/**
	 * Method to set log type (default or EhnLog).
	 * 
	 * @param type
	 *            DEFAULT_LOGGER or EHNLOG_LOGGER
	 */
	public void setLogAdapterType(int type) {
		logAdapterType = type;
	}

	/**
	 * Method to set log append flag.
	 * 
	 * @param logAppend
	 *            int value of startup configuration flag for append
	 */
	public void setLogAppend(int logAppend) {
		this.logAppend = logAppend;
	}

	/**
	 * Method to set log threshold.
	 * 
	 * @param logThreshold
	 *            int value of startup configuration item for EHN log
	 */
	public void setLogThreshold(int logThreshold) {
		this.logThreshold = logThreshold;
	}

	/**
	 * Method to set number of log files to maintain.
	 * 
	 * @param num
	 *            int value of number of log files startup configuration item
	 */
	public void setNumLogFiles(int num) {
		this.numLogFiles = num;
	}

	/**
	 * Method to log entry types of new log files.
	 * 
	 * @param types
	 *            string of entry types to log
	 */
	public void setLogEntryTypes(String types) {
		this.logEntryTypes = types;
	}

	/**
	 * Method to log file name (that will be created).
	 * 
	 * @param name
	 *            string of log file name configuration item for EHN log
	 */
	public void setLogFileName(String name) {
		this.logFileName = name;
	}

	/**
	 * Method to log context name (that will be created).
	 * 
	 * @param name
	 *            string of log context name configuration item for EHN log
	 */
	public void setLogContextName(String name) {
		this.logContextName = name;
	}

}
