/*
 * Base for mapping frameworks that hand out Mapper and MappingParser instances from pluggable
 * factories and prepare the expression helper that parsers evaluate against. getMapper and
 * getMappingParser ask their factory for a new object on every call. They fail with a
 * MappingException when the factory is unset or throws, so both factories must be set before
 * either method is used. Subclasses supply getId and init. populateExpressionContextFactoryHelper
 * merges resolvers, variables and methods from a MappingELContext with loader defaults.
 */
package com.galletro.caf.service.mapping;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.MappingELContext;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.caf.util.factory.GenericObjectFactory;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingParser;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMappingFramework implements MappingFramework {

    /**
     * Instance logger named after this base class, so subclasses log under this class's name
     * unless they replace it.
     */
    protected Log LOG = LogFactory.getLog(AbstractMappingFramework.class);

	private GenericObjectFactory<Mapper> mapperFactory; 
	
	private GenericObjectFactory<MappingParser> parserFactory; 
	
	private boolean optimizeForMultiThreadedEnvironment;
	
	private boolean enableLogMessageQueue = false;
	
	public abstract String getId();

	public abstract void init(Object config) throws MappingException;
	
	public MappingParser getMappingParser() throws MappingException {
		MappingParser parser = null;
		if (parserFactory != null){
			try {
				// A new parser comes from the factory on each call; any exception from the factory
				// is rethrown as a MappingException.
				parser = parserFactory.createObject();
			} catch (Exception e) {
				throw new MappingException("Could not create a MappingParser from the MappingParserFactory.");
			}
			return parser;
		}
		else
            throw new MappingException("MappingFramework is not properly initialized. The Factory for MappingParser is null.");
	}

	public Mapper getMapper() throws MappingException {
		Mapper mapper = null;
		if (mapperFactory != null) {
			try {
				// Same contract as getMappingParser: one object per call from the factory, and any
				// factory failure becomes a MappingException.
				mapper = mapperFactory.createObject();
			} catch (Exception e) {
				throw new MappingException("Could not create a Mapper from the MapperFactory.");
			}
			return mapper;
		}
		else
            throw new MappingException("MappingFramework is not properly initialized. The Factory for Mapper is null");
	}


	public void cleanup() {
	}

	public void setMappingParserFactory(GenericObjectFactory<MappingParser> parserFactory){
	    this.parserFactory = parserFactory;
	}
	
	public GenericObjectFactory<MappingParser> getMappingParserFactory(){
		return this.parserFactory;
	}
	
	public void setMapperFactory(GenericObjectFactory<Mapper> mapperFactory){
		this.mapperFactory = mapperFactory;
	}
	
	public GenericObjectFactory<Mapper> getMapperFactory(){
		return this.mapperFactory;
	}
	
	public void setOptimizeForMultiThreadedEnvironment(boolean optimizeForMultiThreadedEnvironment) {
		this.optimizeForMultiThreadedEnvironment = optimizeForMultiThreadedEnvironment;
	}

	public boolean isOptimizeForMultiThreadedEnvironment() {
		return optimizeForMultiThreadedEnvironment;
	}
	
    /**
     * This boolean is used to enable the message queue at the discretion of the mapping framework
     * user.
     * @param enableLogMessageQueue
     */
    public void setEnableLogMessageQueue(boolean enableLogMessageQueue)
    {
        this.enableLogMessageQueue = enableLogMessageQueue;
    }

    /**
     * Returns whether or not the mapping framework user desires to enable this function
     * @return enableLogMessageQueue
     */
    public boolean isEnableLogMessageQueue()
    {
        return enableLogMessageQueue;
    }
    
    /**
	 * This method will be used to populate the resolvers, which in turn will be
	 * used to prepare the Expression Context for evaluation
	 * 
	 * @param mappingInitCtx
	 * @return helper
	 */
	protected ExpressionContextFactoryHelper populateExpressionContextFactoryHelper(MappingELContext mappingInitCtx){
		
		ExpressionContextFactoryHelper helper = new ExpressionContextFactoryHelper();
		
		ResolverLoader loader = new ResolverLoader();
		
		// Resolvers and methods come from the context when it holds a non-empty map, and from the
		// ResolverLoader otherwise; variables come only from the context.
		Map<String, List<?>> resolvers = getResolvers(mappingInitCtx, loader);
		Map<String, Map<String, Object>> variables = getVariables(mappingInitCtx, loader);
		Map<String, Map<String, Method>> methods = getMethods(mappingInitCtx, loader);

		LOG.debug(MessageFormatter.formatMessage(null,
                "MAP002", null, CafConstants.CAF_MESSAGES));
		
		// Each setter is skipped for a null map, leaving that part of the new helper at whatever
		// it starts with.
		if(resolvers != null)
			helper.setResolvers(resolvers);
		
		if(variables != null)
			helper.setVariables(variables);
		
		if(methods != null)
			helper.setMethods(methods);

		return helper;
	}
	
	protected Map<String, List<?>> getResolvers(MappingELContext mappingInitCtx, ResolverLoader loader){
		Map<String, List<?>> ctxresolvers = mappingInitCtx.getResolvers();
		// An empty map counts as absent, so a context with no resolvers still gets the loader's
		// defaults.
		if(ctxresolvers != null && !ctxresolvers.isEmpty()){
			return ctxresolvers;
		}
		return loader.loadResolversGenericMap();
	}

	protected Map<String, Map<String, Method>> getMethods(MappingELContext mappingInitCtx, ResolverLoader loader) {
		Map<String, Map<String, Method>> methods = mappingInitCtx.getMethods();
		if(methods != null && !methods.isEmpty()){
			return methods;
		}
		return loader.loadMethods();
	}

	protected Map<String, Map<String, Object>> getVariables(MappingELContext mappingInitCtx, ResolverLoader loader) {
		// Unlike resolvers and methods, there is no loader fallback here. The loader argument is
		// not used, and a null from the context is passed through.
		return mappingInitCtx.getVariables();
	}

}
