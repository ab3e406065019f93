/*
 * Holds Spring-related settings: the parent ApplicationContext, a list of strategy processors,
 * local properties and initialisation properties. The init properties are either given directly or
 * loaded lazily from a list of locations on the first getInitProperties() call after
 * setInitProperties(String[]). A successful load clears the pending flag, so later calls return
 * the cached Properties until a new location list is set.
 */
package com.galletro.caf.context.impl;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.SpringRelatedContext;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.service.spring.StrategyProcessor;
import com.galletro.caf.util.MessageFormatter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 *@exclude
 * Default delegate to <code>SpringRelatedContext</code>.
 * Holds the information related to Spring Container.
 * This contains reference to the spring parent context.
 * It also holds the strategy processors.
 */
public class DefaultSpringRelatedContext implements SpringRelatedContext{

	private ApplicationContext  parentContext = null;
	private Properties initProperties = null;
	private String [] urlProperties = null;
	/**
	 * Stays null until the first addStrategyProcessor, so getStrategyProcessors() can return null
	 * rather than an empty list.
	 */
	private List<StrategyProcessor> processors = null;
	private Map <Object,Object> properties = new HashMap<Object,Object>();
	private Log LOG = LogFactory.getLog(DefaultSpringRelatedContext.class);
	/**
	 * Set by setInitProperties(String[]) and cleared only after every location has loaded without
	 * an exception.
	 */
	private boolean toLoadProperties = false;
	
	/**
	 * Construct DefaultSpringRelatedContext
	 */
	public DefaultSpringRelatedContext(){
		
	}

	public void setApplicationContext(ApplicationContext context) {
		this.parentContext = context;
	}

	public ApplicationContext getApplicationContext() {
		return parentContext;
	}

	public void addStrategyProcessor(StrategyProcessor strategyProcessor) {
		if ( this.processors == null ){
			this.processors = new ArrayList<StrategyProcessor>();
		}
		this.processors.add(strategyProcessor);
	}

	public List<StrategyProcessor> getStrategyProcessors() {
		return this.processors;
	}
	    			
	public void setInitProperties(String [] url){
		// A null array is ignored, leaving any earlier location list and pending flag unchanged.
		if(url == null)	return;
		// The array is copied, so later changes to the caller's array do not affect the locations
		// to load.
		urlProperties = new String[url.length];
		for(int i =0 ; i < url.length; i++){
			urlProperties[i]= url[i];
		} 
		toLoadProperties = true;
	}
	
	/**
	 * This does not clear a pending location list, so a later getInitProperties() loads those
	 * locations into this same Properties object.
	 */
	public void setInitProperties(Properties properties){
		initProperties = properties;
	}
	
	public Properties getInitProperties() throws CafInitException{
		// With no pending locations, whatever was set directly is returned, which may be null.
		if(!toLoadProperties){
			return initProperties;
		}
		String fileName = null; 
		InputStream urlStream = null;
		// An empty location list loads nothing, clears the flag and returns initProperties as it
		// is.
		for (int i = 0; urlProperties != null  && 
		                                     i < urlProperties.length; i++){
		    urlStream =null;
			fileName = null;
			InputStream inStream = null;
			try {
				URL propUrl = new URL(urlProperties[i]);
				// Open the properties URL; fall back to a plain file path on failure
				urlStream = propUrl.openStream();
				fileName = propUrl.getFile();
			} catch (MalformedURLException e) {
				String [] msgArgument = {e.getMessage()};
				LOG.debug(MessageFormatter.formatMessage(null, "CAF009", msgArgument,CafConstants.CAF_MESSAGES),e);
				fileName = urlProperties[i];
			} catch (IOException e) {
				String [] msgArgument = {e.getMessage()};
				LOG.debug(MessageFormatter.formatMessage(null, "CAF009", msgArgument,CafConstants.CAF_MESSAGES),e);
				fileName = urlProperties[i];
			}
			try{
				if (urlStream != null) {
					inStream = urlStream;
				} else {
					inStream = new FileInputStream(fileName);
				}
				// All locations load into one Properties object, so a key in a later location
				// overrides the same key from an earlier one.
				if (initProperties ==null) {
					initProperties = new Properties();
				}				
				this.initProperties.load( inStream);
			}catch(FileNotFoundException e){
				// On either failure the flag stays true, so the next call starts again from the
				// first location and reloads those that already loaded.
				throw new CafInitException(MessageFormatter.formatMessage(null, "EXP_CAF0002", new String[] {fileName},CafConstants.CAF_MESSAGES),e);
			}catch(IOException e){
				throw new CafInitException(MessageFormatter.formatMessage(null, "EXP_CAF0004", null,CafConstants.CAF_MESSAGES),e);
			}finally{
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						// the properties are read; a failed close loses nothing
					}
				}
			}
		}
		// Cleared only after every location loaded, so later calls return the cached result
		// without reading again.
		toLoadProperties = false;
		return initProperties;
	}
	
	public void setProperty(Object key,Object value){
		properties.put(key, value);
	}
	
	public Object getProperty(Object key){
		return this.properties.get(key);
	}
		
}
