package com.galletro.caf.service.spring;

import java.util.List;

import org.springframework.beans.factory.xml.DefaultBeanDefinitionDocumentReader;
import org.springframework.core.io.ResourceLoader;
import org.w3c.dom.Element;

public class CafBeanDefinitionDocumentReader extends
		DefaultBeanDefinitionDocumentReader {

	/**
	 * Runs the property placeholder strategy and then the strategy processors
	 * on the root element before the bean definitions are parsed.
	 */
	protected void preProcessXml(Element root) {
		// check the interface
		ResourceLoader resourceLoader = getReaderContext().getReader().getResourceLoader();
		List<StrategyProcessor> processors = null;
		if (resourceLoader instanceof StrategyProcessing) {
			//check property place holder first
			StrategyProcessor placeholderProcessor = 
				((StrategyProcessing) resourceLoader).getPropertyPlaceholderStrategy();
			
			if (placeholderProcessor != null)
				placeholderProcessor.preprocess(root);
			
			processors  =
				((StrategyProcessing) resourceLoader).getStrategyProcessors();
			if (processors != null) {
				for (StrategyProcessor processor : processors) {
					processor.preprocess(root);
				}
			}
		}
	}
	
	protected void postProcessXml(Element root) {
		// check the interface
		ResourceLoader resourceLoader = getReaderContext().getReader().getResourceLoader();
		List<StrategyProcessor> processors = null;
		if (resourceLoader instanceof StrategyProcessing) {
			processors  =
				((StrategyProcessing) resourceLoader).getStrategyProcessors();
			if (processors != null) {
				for (StrategyProcessor processor : processors) {
					processor.postprocess(root);
				}
			}	
		}
	}
}
