package com.galletro.caf.camel.component.oe;

import java.util.Properties;

/**
 * AppServerRuntimeProps
 * 
 * Typed view of the run-time properties of the REST application
 * (WEB-INF/adapters/runtime.props). The logging settings can be changed
 * while the application runs; the other values are as read.
 */
public class AppServerRuntimeProps {

	public static final String SERVICE_LOGGING_LEVEL = "PROGRESS.Session.serviceLoggingLevel";

	public static final String SERVICE_LOGGING_ENTRY_TYPES = "PROGRESS.Session.serviceLoggingEntryTypes";

	/** URL of the AppServer the Camel endpoint connects to */
	public static final String APPSERVER_URL = "PROGRESS.Session.appServerURL";

	private final Properties props;

	public AppServerRuntimeProps(Properties props) {
		this.props = props;
	}

	/**
	 * @return the value, null if the property is not set
	 */
	public synchronized Object getProperty(String name) {
		return props.getProperty(name);
	}

	/**
	 * @return the trimmed value, "" if the property is not set
	 */
	public synchronized String getStringProperty(String name) {
		String value = props.getProperty(name);
		return value == null ? "" : value.trim();
	}

	/**
	 * @return true if the value is "true" (any case)
	 */
	public boolean getBooleanProperty(String name) {
		return Boolean.parseBoolean(getStringProperty(name));
	}

	/**
	 * @return the value, 0 if the property is not set
	 * @throws NumberFormatException
	 *             if the value is not a number
	 */
	public int getIntProperty(String name) {
		String value = getStringProperty(name);
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	public int getServiceLoggingLevel() {
		return getIntProperty(SERVICE_LOGGING_LEVEL);
	}

	public String getServiceLogEntries() {
		return getStringProperty(SERVICE_LOGGING_ENTRY_TYPES);
	}

	/**
	 * Changes the logging level and the log entry types.
	 */
	public synchronized void setRuntimeLoggingInfo(int level, String entryTypes) {
		props.setProperty(SERVICE_LOGGING_LEVEL, String.valueOf(level));
		props.setProperty(SERVICE_LOGGING_ENTRY_TYPES, entryTypes == null ? "" : entryTypes);
	}
}
