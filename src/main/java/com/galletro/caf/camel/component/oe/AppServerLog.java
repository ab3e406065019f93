package com.galletro.caf.camel.component.oe;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;

import com.galletro.common.ehnlog.CmnsAppServerLog;

/**
 * AppServerLog
 * 
 * Commons log that writes its lines to the log stream of the
 * AppServerLogFactory. Its level is on the CmnsAppServerLog scale
 * (FATAL 0, ERROR 1, WARN 2, INFO 3, DEBUG 4, TRACE 5): a message is
 * written when its level is at or below the log's level.
 * 
 * @see AppServerLogFactory
 * @see CmnsAppServerLog
 */
public class AppServerLog implements Log {

	private static final String[] LEVEL_NAMES = { "FATAL", "ERROR", "WARN", "INFO", "DEBUG", "TRACE" };

	private final String name;

	private final PrintStream stream;

	private volatile int level;

	/**
	 * @param name
	 *            log name
	 * @param stream
	 *            stream the lines are written to
	 * @param level
	 *            log level
	 */
	public AppServerLog(String name, PrintStream stream, int level) {
		this.name = name;
		this.stream = stream;
		this.level = level;
	}

	/**
	 * Method to set the log level.
	 * 
	 * @param level
	 *            one of the CmnsAppServerLog.LOG_LEVEL_* values
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	private boolean isLevelEnabled(int msgLevel) {
		return msgLevel <= level;
	}

	private void write(int msgLevel, Object message, Throwable t) {
		if (!isLevelEnabled(msgLevel))
			return;
		String time = new SimpleDateFormat("yy/MM/dd@HH:mm:ss.SSSZ").format(new Date());
		synchronized (stream) {
			stream.println("[" + time + "] " + name + " [" + LEVEL_NAMES[msgLevel] + "] " + message);
			if (t != null)
				t.printStackTrace(stream);
			stream.flush();
		}
	}

	public boolean isTraceEnabled() {
		return isLevelEnabled(CmnsAppServerLog.LOG_LEVEL_TRACE);
	}

	public boolean isDebugEnabled() {
		return isLevelEnabled(CmnsAppServerLog.LOG_LEVEL_DEBUG);
	}

	public boolean isInfoEnabled() {
		return isLevelEnabled(CmnsAppServerLog.LOG_LEVEL_INFO);
	}

	public boolean isWarnEnabled() {
		return isLevelEnabled(CmnsAppServerLog.LOG_LEVEL_WARN);
	}

	public boolean isErrorEnabled() {
		return isLevelEnabled(CmnsAppServerLog.LOG_LEVEL_ERROR);
	}

	public boolean isFatalEnabled() {
		return isLevelEnabled(CmnsAppServerLog.LOG_LEVEL_FATAL);
	}

	public void trace(Object message) {
		write(CmnsAppServerLog.LOG_LEVEL_TRACE, message, null);
	}

	public void trace(Object message, Throwable t) {
		write(CmnsAppServerLog.LOG_LEVEL_TRACE, message, t);
	}

	public void debug(Object message) {
		write(CmnsAppServerLog.LOG_LEVEL_DEBUG, message, null);
	}

	public void debug(Object message, Throwable t) {
		write(CmnsAppServerLog.LOG_LEVEL_DEBUG, message, t);
	}

	public void info(Object message) {
		write(CmnsAppServerLog.LOG_LEVEL_INFO, message, null);
	}

	public void info(Object message, Throwable t) {
		write(CmnsAppServerLog.LOG_LEVEL_INFO, message, t);
	}

	public void warn(Object message) {
		write(CmnsAppServerLog.LOG_LEVEL_WARN, message, null);
	}

	public void warn(Object message, Throwable t) {
		write(CmnsAppServerLog.LOG_LEVEL_WARN, message, t);
	}

	public void error(Object message) {
		write(CmnsAppServerLog.LOG_LEVEL_ERROR, message, null);
	}

	public void error(Object message, Throwable t) {
		write(CmnsAppServerLog.LOG_LEVEL_ERROR, message, t);
	}

	public void fatal(Object message) {
		write(CmnsAppServerLog.LOG_LEVEL_FATAL, message, null);
	}

	public void fatal(Object message, Throwable t) {
		write(CmnsAppServerLog.LOG_LEVEL_FATAL, message, t);
	}
}
