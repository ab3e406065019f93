/*
 * Holds the shared state of one binding run: binding info, source and target data holders, a keyed
 * object store, a recorded exception and the direction mode.
 */
package com.galletro.caf.v2.binding.strategy.cafProcessor;

import java.util.Map;

public interface StrategyContext {

    public Object getBindingInfo();
    
    public Object getSourceDataInfoHolder();
    
    public Object getTargetDataInfoHolder();
    
    public void putObject(Object key, Object value);
    
    /**
     * Typed lookup: the caller supplies the class it expects the stored value to have.
     */
    public <T> T getObject(Object key, Class<T> type);
    
    public Object getObject(Object key);

    public Map<Object, Object> getAllObjects();

    public void setBindingInfo(Object bindingInfo);
    
    public void setSourceDataInfoHolder(Object objectWrapper);
    
    public void setTargetDataInfoHolder(Object objectWrapper);
    
    public Exception getException();
    
    public <T> T getException(Class<T> type);
    
    /**
     * Accepts any Throwable, while the getters return Exception.
     */
    public void setException(Throwable exception);
    
    public void reset();
    
    public StrategyMode getStrategyMode();
    
    public void setStrategyMode(StrategyMode strategyMode);

    public Object removeObject(Object object);
}
