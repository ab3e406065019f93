/*
 * Owns the factories that produce mappers and mapping parsers and wires them in init. init copies
 * any resolvers, variables and methods from a MappingInitContext into a new
 * ExpressionContextFactoryHelper and registers the mapping actions by name with
 * MappingActionFactory. It then gives the helper to the parser factory and this framework to the
 * mapper factory, creating default factories where none were set. Factories set through the
 * setters before init are kept and wired rather than replaced. getMappingParser and getMapper ask
 * the factory for an object on every call and throw MappingException when there is no factory or
 * creation fails.
 */
package com.galletro.caf.service.mapping;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.MappingInitContext;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.caf.util.factory.GenericObjectFactory;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingActionFactory;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingParser;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultMappingFramework implements MappingFramework {
	
	private static Log 	LOG = LogFactory.getLog(DefaultMappingFramework.class);
	private String 		id;
	/**
	 * If no factory is injected through setMapperFactory before init, init creates a default one
	 * bound to this framework.
	 */
	private GenericObjectFactory<Mapper> mapperFactory;
	private GenericObjectFactory<MappingParser> parserFactory;
	/**
	 * Assigned only when init receives a MappingInitContext; otherwise it stays null and null is
	 * what the factories receive.
	 */
	private ExpressionContextFactoryHelper helper;
	
	/*
	 * optimizeForMultiThreadedEnvironment defaults to true
	 */
	private boolean optimizeForMultiThreadedEnvironment;
	
	public DefaultMappingFramework() {
		// The no-argument constructor turns the multi-threaded optimisation on; DefaultMapper
		// passes this flag on to each mapping context.
		this(true);
	}
	
	public DefaultMappingFramework(boolean optimizeForMultiThreadedEnvironment) {
		setOptimizeForMultiThreadedEnvironment(optimizeForMultiThreadedEnvironment);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Initialize the MappingFramework.
	 * This will be set via an instance of {@link MappingInitContext}
	 * object.
	 */
	public void init(Object mapInitContext) throws MappingException {
		
		// Extract the resolverFactoryMap & mappingActions Map 
		// from mapInitContext
		
		if(mapInitContext instanceof MappingInitContext){
		    
			MappingInitContext mappingInitCtx = (MappingInitContext) mapInitContext;
			Map<String, List<?>> resolvers = mappingInitCtx.getResolvers();
			Map<String, Map<String, Object>> variables = mappingInitCtx.getVariables();
			Map<String, Map<String, Method>> methods = 
				mappingInitCtx.getMethods();
			LOG.debug(MessageFormatter.formatMessage(null, 
					"MAP002",null,CafConstants.CAF_MESSAGES));
		
			// Now set the Resolvers & Mapping Actions
			
		    helper = new ExpressionContextFactoryHelper();
			// Each group is handed to the helper only when present, so a missing group leaves the
			// helper's own setting untouched.
			if(resolvers != null ){
			    helper.setResolvers(resolvers);
			}
			if(variables != null ){
			    helper.setVariables(variables);
			}
			
			if(methods != null){
			    helper.setMethods(methods);
			}
			
			if (mappingInitCtx.getMappingActions()!= null){
			    Map<String, ?> mapActions = mappingInitCtx.getMappingActions();
			    Set<String> mapNames    = mapActions.keySet();
			    for (String name : mapNames) {    	
			        // Each action is registered by name through the static MappingActionFactory,
			        // not through the helper.
			        MappingActionFactory.setMappingAction(name, mapActions.get(name));
			    }
			} 
		}
		
		// An injected AbstractAdaptersMappingFactory keeps its identity and only receives the
		// helper. A factory of another type is left unchanged, and a null factory is replaced by
		// the default parser factory.
		if (parserFactory instanceof AbstractAdaptersMappingFactory) {
			((AbstractAdaptersMappingFactory)parserFactory).setExpressionContextFactoryHelper(helper);
		} else if (parserFactory == null) {
			parserFactory = new AbstractAdaptersMappingFactory.DefaultMappingParserFactory(helper);
		}
		
		// Same rule as for the parser factory: an AbstractAdaptersMappingFactory is given this
		// framework, and null is replaced by a default mapper factory.
		if (mapperFactory instanceof AbstractAdaptersMappingFactory) {
			((AbstractAdaptersMappingFactory)mapperFactory).setMappingFramework(this);
		} else if (mapperFactory == null) {
			mapperFactory = new AbstractAdaptersMappingFactory.DefaultMapperFactory(this);
		}
	}
	
	/**
	 * @throws MappingException - 	if the {@link MappingParser} cannot be created OR 
	 * 								if the MappingParser factory is <code>null</code> 
	 * 
	 * @return an instance of MappingParser. 
	 */
	public MappingParser getMappingParser() throws MappingException{
		MappingParser parser = null;
		if (parserFactory != null) {
			try {
				// Any exception raised while creating the parser is reported as a MappingException
				// with a fixed message.
				parser = parserFactory.createObject();
			} catch (Exception e) {
				throw new MappingException("Could not create a MappingParser from the MappingParserFactory.");
			}
		} else {
			throw new MappingException("MappingFramework is not properly initialized. "+
				"The Factory for MappingParser is null.");
		}
		return parser;
	}

	/**
	 * @throws MappingException - 	if the {@link Mapper} cannot be created OR 
	 * 								if the Mapper factory is <code>null</code> 
	 * 
	 * @return an instance of Mapper. 
	 */
	public Mapper getMapper() throws MappingException {
		Mapper mapper = null;
		if (mapperFactory != null) {
			try {
				// Each call returns whatever the factory creates; any exception from it is
				// reported as a MappingException.
				mapper = mapperFactory.createObject();
			} catch (Exception e) {
				throw new MappingException("Could not create a Mapper from the MapperFactory.");
			}
		} else {
			throw new MappingException("MappingFramework is not properly initialized. "+
				"The Factory for Mapper is null");
		} 
		return mapper;
	}

	/**
	 * Releases nothing; the factories and helper remain set.
	 */
	public void cleanup() {
	}

	public void setMapperFactory(GenericObjectFactory<Mapper> mapperFactory) {
		this.mapperFactory = mapperFactory;
	}
	
	public void setMappingParserFactory(GenericObjectFactory<MappingParser> parserFactory) {
		this.parserFactory = parserFactory;
	}

	public void setOptimizeForMultiThreadedEnvironment(
			boolean optimizeForMultiThreadedEnvironment) {
		this.optimizeForMultiThreadedEnvironment = optimizeForMultiThreadedEnvironment;
	}

	public boolean isOptimizeForMultiThreadedEnvironment() {
		return optimizeForMultiThreadedEnvironment;
	}
}
