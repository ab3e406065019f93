package com.galletro.caf.service.spring;

import java.util.List;

public interface StrategyProcessing {

	/**
	 * Get a list of strategy processors
	 */
	List<StrategyProcessor> getStrategyProcessors();
	
	StrategyProcessor getPropertyPlaceholderStrategy();
}
