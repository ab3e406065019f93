/*
 * A file-system Spring application context that also acts as the StrategyProcessing source for
 * CafBeanDefinitionDocumentReader, which it installs as its document reader. The constructor
 * normalizes config locations, stores the strategy processors and placeholder strategy, sets a
 * parent context and, if configured, looks up a mapping framework, and only then calls refresh.
 */
package com.galletro.caf.service.spring;

import com.galletro.caf.context.SpringRelatedContext;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingService;

import java.util.List;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class CafFileSystemXmlApplicationContext 
				extends FileSystemXmlApplicationContext 
				implements StrategyProcessing {

	private String FILE_PREFIX = "file:";
	private List<StrategyProcessor> strategyProcessorList;
	private StrategyProcessor propertyPlaceholderStrategy;
	private MappingFramework mf;
	
	public CafFileSystemXmlApplicationContext(String[] configLocations, 
				SpringRelatedContext springRelatedContext, 
				StrategyProcessor propertyPlaceholderStrategy) {
		super();
		int len = configLocations.length;
		// apply file prefix
		for (int i = 0; i < len; i++) {
			// Locations that already start with "file:" are kept as they are and all others get
			// the prefix, so "conf/beans.xml" becomes "file:conf/beans.xml"; the caller's array is
			// changed in place.
			if (!configLocations[i].startsWith(FILE_PREFIX)) {
				configLocations[i] = FILE_PREFIX + configLocations[i];
			}
		}
		
		setConfigLocations(configLocations);
		// store the strategy processors to be used later
		strategyProcessorList = springRelatedContext.getStrategyProcessors();
		
		// These fields must be set before refresh runs, because loading the bean definitions calls
		// back into getStrategyProcessors and getPropertyPlaceholderStrategy through this context
		// as the resource loader.
		this.propertyPlaceholderStrategy = propertyPlaceholderStrategy;
        setParent(springRelatedContext.getApplicationContext());
        String mfId = (String) springRelatedContext.getProperty("MappingFrameworkId");
        if (mfId != null)
        	mf = MappingService.getInstance().getMappingFramework(mfId);
		// initialize this spring context
		refresh();
	}


	/**
	 * Extend this method so that we could set the xml reader to our customized
	 * implementation 
	 */
	protected void initBeanDefinitionReader(XmlBeanDefinitionReader beanDefinitionReader) {
		beanDefinitionReader.setDocumentReaderClass(CafBeanDefinitionDocumentReader.class);
		beanDefinitionReader.setValidating(false);
	}

	public List<StrategyProcessor> getStrategyProcessors() {
		return strategyProcessorList;
	}


	public StrategyProcessor getPropertyPlaceholderStrategy() {
		return propertyPlaceholderStrategy;
	}
	
	public MappingFramework getMappingFramework() {
		return mf;
	}
}
