package com.galletro.caf.service.spring;

import org.w3c.dom.Node;

/**
 * A interface used by all strategy preprocessor
 *
 */
public interface StrategyProcessor {
	
	/**
	 * A callback method which you can processing the document before
	 * spring parsing. The implementation just need to walk through the node tree
	 * and do relating replacement according to specific strategy. 
	 * The original "strategy attributes" must be removed on the grow time.
	 */
	void preprocess(Node node);

	void postprocess(Node node);
}
