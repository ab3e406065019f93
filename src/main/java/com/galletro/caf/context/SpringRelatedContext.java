/*
 * Carries Spring-side state for initialization: the ApplicationContext, a list of
 * StrategyProcessors added one at a time, init properties and a generic property store.
 */
package com.galletro.caf.context;

import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.service.spring.StrategyProcessor;

import java.util.List;
import java.util.Properties;

import org.springframework.context.ApplicationContext;

public interface SpringRelatedContext {
    public void setApplicationContext(ApplicationContext applicationContext);
    public ApplicationContext getApplicationContext();

    public void addStrategyProcessor(StrategyProcessor strategyProcessor);
    public List<StrategyProcessor> getStrategyProcessors();

    /**
     * Init properties can be given as a list of file paths or as a ready Properties object.
     */
    public void setInitProperties(String[] initPropertiesFilePathList);
    public void setInitProperties(Properties properties);
    /**
     * Only this getter declares CafInitException, so that is where callers must expect it.
     */
    public Properties getInitProperties() throws CafInitException;

    public void setProperty(Object key, Object value);
    public Object getProperty(Object key);
}
