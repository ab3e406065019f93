package com.galletro.el.mapping;

import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.log.RulesLogMessageMap;

import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;

/**
 * The objects a mapping works on, by key, with the expression setup it is evaluated with: a
 * helper holding named groups of resolvers, variables and functions, and the names of the
 * groups used to read sources and to write targets (null names take every group). When the
 * message log queue is enabled, the errors of the rules are recorded in
 * {@link #getLogMapForRules()} instead of being thrown.
 */
public class MappingContext {

	private final Map<Object, Object> objects = new HashMap<Object, Object>();
	private final boolean enableLogMessageQueue;
	private RulesLogMessageMap logMapForRules;
	private ExpressionContextFactoryHelper helper;

	private String[] sourceResolvers;
	private String[] sourceVariables;
	private String[] sourceMethods;
	private String[] targetResolvers;
	private String[] targetVariables;
	private String[] targetMethods;

	public MappingContext() {
		this(false);
	}

	/**
	 * @param enableLogMessageQueue whether rule errors are recorded rather than thrown
	 */
	public MappingContext(boolean enableLogMessageQueue) {
		this.enableLogMessageQueue = enableLogMessageQueue;
		if (enableLogMessageQueue) {
			logMapForRules = new RulesLogMessageMap();
		}
	}

	public void addObject(Object key, Object value) {
		objects.put(key, value);
	}

	public Object getObject(Object key) {
		return objects.get(key);
	}

	public void delObject(Object key) {
		objects.remove(key);
	}

	/**
	 * @return the live object map
	 */
	public Map<Object, Object> getObjectMap() {
		return objects;
	}

	/**
	 * Removes every object and starts a new message log.
	 */
	public void clearAll() {
		objects.clear();
		if (enableLogMessageQueue) {
			logMapForRules = new RulesLogMessageMap();
		}
	}

	/**
	 * @return the messages of the rules, or null when the queue is not enabled
	 */
	public RulesLogMessageMap getLogMapForRules() {
		return logMapForRules;
	}

	/**
	 * @return null: a mapping context keeps no thread-local object of its own
	 */
	public Object getThreadLocalKeyToClear() {
		return null;
	}

	public void setExpressionContextFactoryHelper(ExpressionContextFactoryHelper helper) {
		this.helper = helper;
	}

	public ExpressionContextFactoryHelper getExpressionContextFactoryHelper() {
		return helper;
	}

	/**
	 * @return the EL context that reads sources from this mapping context
	 */
	public ELContext getSourceELContext() {
		return createELContext(this, true);
	}

	/**
	 * @return the EL context that writes targets into this mapping context
	 */
	public ELContext getTargetELContext() {
		return createELContext(this, false);
	}

	/**
	 * Builds an EL context with this context's expression setup over the objects of another one.
	 */
	ELContext createELContext(MappingContext data, boolean source) {
		ExpressionContextFactoryHelper factory = (helper != null) ? helper : new ExpressionContextFactoryHelper();
		if (source) {
			return factory.createELContext(data, sourceResolvers, sourceVariables, sourceMethods);
		}
		return factory.createELContext(data, targetResolvers, targetVariables, targetMethods);
	}

	public String[] getSourceResolvers() {
		return sourceResolvers;
	}

	public void setSourceResolvers(String[] groups) {
		this.sourceResolvers = groups;
	}

	public String[] getSourceVariables() {
		return sourceVariables;
	}

	public void setSourceVariables(String[] groups) {
		this.sourceVariables = groups;
	}

	public String[] getSourceMethods() {
		return sourceMethods;
	}

	public void setSourceMethods(String[] groups) {
		this.sourceMethods = groups;
	}

	public void setTargetResolvers(String[] groups) {
		this.targetResolvers = groups;
	}

	public void setTargetVariables(String[] groups) {
		this.targetVariables = groups;
	}

	public void setTargetMethods(String[] groups) {
		this.targetMethods = groups;
	}
}
