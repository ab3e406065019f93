package com.galletro.caf.service;

import com.galletro.caf.service.impl.DefaultExecutionEngineFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The execution engine factories of this process: the list of factories every Spring based CAF
 * service runs at init, and the default factory, a DefaultExecutionEngineFactory unless another
 * is set.
 */
public class ExecutionEngineFactoryRegistry
{
	private static final ExecutionEngineFactoryRegistry INSTANCE = new ExecutionEngineFactoryRegistry();

	private volatile List<ExecutionEngineFactory> executionEngineFactoryList = new ArrayList<ExecutionEngineFactory>();

	private volatile ExecutionEngineFactory defaultExecutionEngineFactory = new DefaultExecutionEngineFactory();

	private ExecutionEngineFactoryRegistry()
	{
	}

	public static ExecutionEngineFactoryRegistry getInstance()
	{
		return INSTANCE;
	}

	public List<ExecutionEngineFactory> getExecutionEngineFactoryList()
	{
		return executionEngineFactoryList;
	}

	public void setExecutionEngineFactoryList(List<ExecutionEngineFactory> executionEngineFactoryList)
	{
		this.executionEngineFactoryList = executionEngineFactoryList;
	}

	public ExecutionEngineFactory getDefaultExecutionEngineFactory()
	{
		return defaultExecutionEngineFactory;
	}

	public void setDefaultExecutionEngineFactory(ExecutionEngineFactory defaultExecutionEngineFactory)
	{
		this.defaultExecutionEngineFactory = defaultExecutionEngineFactory;
	}
}
