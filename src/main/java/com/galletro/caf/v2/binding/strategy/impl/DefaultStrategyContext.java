/*
 * Holds the per-run state of a binding strategy: a key-value object map plus the binding info, the
 * source and target data holders, and the strategy mode. Each is read back exactly as it was
 * stored. Callers fill the context through the setters and putObject, then read it through the
 * getters; nothing is copied or checked on the way.
 */
package com.galletro.caf.v2.binding.strategy.impl;

import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;

import java.util.HashMap;
import java.util.Map;

public class DefaultStrategyContext implements StrategyContext {

    /**
     * Keys follow HashMap rules, so a null key is allowed and putting an existing key replaces its
     * value.
     */
    private Map<Object, Object> objectMap = new HashMap<Object, Object>();
    private Object bindingInfo;
    private Object sourceDataInfoHolder;
    private Object targetDataInfoHolder;
    private StrategyMode mode;
    private Throwable exception;

    @Override
    public Map<Object, Object> getAllObjects() {
	// Returns the live map, so changes made through it show up in getObject and removeObject.
	return this.objectMap;
    }

    @Override
    public Object getBindingInfo() {
	return this.bindingInfo;
    }

    @Override
    public Exception getException() {
	return null;
    }

    @Override
    public <T> T getException(Class<T> type) {
	return null;
    }

    @Override
    public Object getObject(Object key) {
	return this.objectMap.get(key);
    }

    @Override
    public Object getSourceDataInfoHolder() {
	return this.sourceDataInfoHolder;
    }

    @Override
    public StrategyMode getStrategyMode() {
	return this.mode;
    }

    @Override
    public Object getTargetDataInfoHolder() {
	return this.targetDataInfoHolder;
    }

    @Override
    public void putObject(Object key, Object val) {
	this.objectMap.put(key, val);
    }

    @Override
    public void reset() {

    }

    @Override
    public void setBindingInfo(Object bi) {
	this.bindingInfo = bi;
    }

    @Override
    public void setException(Throwable e) {
	this.exception = e;
    }

    @Override
    public void setSourceDataInfoHolder(Object sourceHolder) {
	this.sourceDataInfoHolder = sourceHolder;
    }

    public void setStrategyMode(StrategyMode mode) {
	this.mode = mode;
    }

    @Override
    public void setTargetDataInfoHolder(Object tagetHolder) {
	this.targetDataInfoHolder = tagetHolder;
    }

    @Override
    public Object removeObject(Object key) {
	// Returns the removed value, or null when the key was absent or mapped to null.
	return this.objectMap.remove(key);
    }

    @Override
    public <T> T getObject(Object key, Class<T> outputType) {

	// isInstance is false for a missing key or a null value, so both give null, as does a value of
	// another type. For example, after storing the Integer 5, asking for String gives null while
	// asking for Number gives 5.
	if (outputType.isInstance(this.objectMap.get(key))) {
	    return outputType.cast(this.objectMap.get(key));
	}
	return null;
    }



}
