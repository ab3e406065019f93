/*
 * Implements both the framework Logger and the commons-logging Log by forwarding every call,
 * unchanged, to one commons-logging Log.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.Logger;
import com.galletro.caf.service.impl.CafServiceImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @exclude
 * 
 * Default logger which wraps <code>org.apache.commons.logging.Log</code>.
 *
 */
public class DefaultLogger implements Logger,Log{
	
	/**
	 * The category comes from CafServiceImpl, not this class or the caller, so every message
	 * routed here is logged under that one category and its level settings.
	 */
	private Log LOG = LogFactory.getLog(CafServiceImpl.class);	
		
	public boolean isDebugEnabled() {
		return LOG.isDebugEnabled();
	}
	public boolean isErrorEnabled() {
		return LOG.isErrorEnabled();
	}
	public boolean isFatalEnabled() {
		return LOG.isFatalEnabled();
	}
	public boolean isInfoEnabled() {
		return LOG.isInfoEnabled();
	}
	public boolean isTraceEnabled() {
		return LOG.isTraceEnabled();
	}
	public boolean isWarnEnabled() {
		return LOG.isWarnEnabled();
	}
	/**
	 * Each method forwards to LOG, so level checks and output are all decided by the underlying
	 * logging setup.
	 */
	public void trace(Object message) {
		LOG.trace(message);
	}
	public void trace(Object message, Throwable t) {
		LOG.trace(message,t);	
	}
	public void debug(Object message) {
		LOG.debug(message);
	}
	public void debug(Object message, Throwable t) {
		LOG.debug(message,t);
	}
	public void info(Object message) {
		LOG.info(message);
	}
	public void info(Object message, Throwable t) {
		LOG.info(message,t);
	}
	public void warn(Object message) {
		LOG.warn(message);
	}
	public void warn(Object message, Throwable t) {
		LOG.warn(message,t);
	}
	public void error(Object message) {
		LOG.error(message);
	}
	public void error(Object message, Throwable t) {
		LOG.error(message,t);
	}
	public void fatal(Object message) {
		LOG.fatal(message);
	}
	public void fatal(Object message, Throwable t) {
		LOG.fatal(message,t);
	}	
	
}
