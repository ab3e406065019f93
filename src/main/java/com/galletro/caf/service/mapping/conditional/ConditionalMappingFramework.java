/*
 * Sets up a conditional mapping framework: init builds an expression helper, an optional
 * log-message-queue flag and one rule set executor, then installs parser and mapper factories that
 * both carry that executor, so parsers and mappers they create share it. Constructors fix the
 * multithreading flag first, optionally run init, and only then apply a custom id. The two nested
 * factories create ConditionalMappingParser and ConditionalMapper instances on demand.
 */
package com.galletro.caf.service.mapping.conditional;

import com.galletro.caf.context.MappingELContext;
import com.galletro.caf.context.MappingInitContextExt;
import com.galletro.caf.service.mapping.AbstractAdaptersMappingFactory;
import com.galletro.caf.service.mapping.AbstractMappingFramework;
import com.galletro.caf.util.factory.GenericObjectFactory;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingException;
import com.galletro.el.mapping.MappingManager;
import com.galletro.mapping.conditionalRule.processing.ConditionEvaluator;
import com.galletro.mapping.conditionalRule.processing.ConditionalRuleSetExecutor;
import com.galletro.mapping.conditionalRule.processing.RuleSetExecutor;
import com.galletro.mapping.conditionalRule.processing.impl.ConditionalRuleSetExecutorImpl;
import com.galletro.mapping.conditionalRule.processing.impl.ExpressionBasedConditionEvaluator;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingParser;

public class ConditionalMappingFramework extends AbstractMappingFramework {
	
    /**
     * The identifier fore the mapping framework.
     */
    private String id = "JUEL:CONDITIONAL_MF";
	
	/**
	 * Defaults to the multithreading-optimized mode.
	 */
	public ConditionalMappingFramework() {
		this(true);
	}

    /**
     * Create an instance of JUEL, optionally optimized for multithreaded environments.
     */
	public ConditionalMappingFramework(boolean optimizeForMultiThreadedEnvironment) {
        setOptimizeForMultiThreadedEnvironment(optimizeForMultiThreadedEnvironment);
	}

    /**
     * Create an instance of JUEL, optionally optimized for multithreaded environments,
     * and initialize it.
     * 
     * @param mapInitContext The initialization context for the framework.
     */
    public ConditionalMappingFramework(boolean optimizeForMultiThreadedEnvironment, Object mapInitContext) {
        setOptimizeForMultiThreadedEnvironment(optimizeForMultiThreadedEnvironment);
        // A MappingException from init is rethrown as an unchecked IllegalArgumentException with
        // the original as cause, so construction either completes initialized or fails.
        try {
            init(mapInitContext);
        }
        catch(MappingException e) {
            throw new IllegalArgumentException("Exception initializing the mapping framework with mapInitContext.", e);
        }
    }

    /**
     * Create instance of JUEL, optionally optimized for multithreaded environments,
     * and initialize it with the given identifier.
     * 
     * @param mapInitContext The initialization context for the framework.
     * @param id The identifier for the framework.
     */
    public ConditionalMappingFramework(boolean optimizeForMultiThreadedEnvironment, Object mapInitContext, String id) {
        this(optimizeForMultiThreadedEnvironment, mapInitContext);
        // The id is applied after init, so the default id is in place while init runs; a null id
        // keeps the default, unlike setId, which stores null.
        if (id != null) {
            this.id = id;
        }
    }

    /**
     * Get the unique identifier for this mapping framework.
     * 
     * @see com.galletro.mapping.service.MappingFramework#getId()
     */
    public String getId() {
        return id;
    }

    /**
     * Set the identifier for the mapping framework.
     * 
     * @param id The identifier for the framework
     */
    public void setId(String id) {
        this.id = id;
    }
        

	public void init(Object mapInitContext) throws MappingException {
		ExpressionContextFactoryHelper helper = null;
		
		// Without a MappingELContext the helper stays null and is passed on as null to the
		// evaluator and parser factory.
		if (mapInitContext instanceof MappingELContext) {
			helper = populateExpressionContextFactoryHelper((MappingELContext)mapInitContext);
		}
		if (mapInitContext instanceof MappingInitContextExt) {
			MappingInitContextExt micext =  (MappingInitContextExt)mapInitContext;
			Object prop = micext.getProperty("MessageLogInfo");
			// equals(true) compares against a boxed Boolean, so only a Boolean true property turns
			// the queue on; a String "true" leaves it off.
			if (prop != null && prop.equals(true)) {
				this.setEnableLogMessageQueue(true);
			}
		}

		MappingManager mappingManager = new MappingManager();
		ConditionEvaluator conditionEvaluator = new ExpressionBasedConditionEvaluator(helper);
		// Each init call builds a new manager, evaluator and executor, but they only reach
		// factories created in this call.
		ConditionalRuleSetExecutor ruleSetExecutor = new ConditionalRuleSetExecutorImpl(mappingManager, conditionEvaluator);		
		
		GenericObjectFactory<MappingParser> parserFactory = getMappingParserFactory();
		// A parser factory of this kind already in place only gets the new helper and keeps its
		// own executor, so a second init updates the helper but not the executor; any other
		// non-null factory is left untouched.
		if (parserFactory instanceof AbstractAdaptersMappingFactory<?>) {
			((AbstractAdaptersMappingFactory<MappingParser>)parserFactory).setExpressionContextFactoryHelper(helper);
		} else {
			if (parserFactory == null) {
				this.setMappingParserFactory(new ConditionalMappingParserFactory(helper, ruleSetExecutor));
			}
		}
		
		GenericObjectFactory<Mapper> mapperFactory = getMapperFactory();
		// Likewise an existing mapper factory of this kind is only pointed at this framework and
		// keeps whatever executor it already had.
		if (mapperFactory instanceof AbstractAdaptersMappingFactory<?>) {
			((AbstractAdaptersMappingFactory<Mapper>)mapperFactory).setMappingFramework(this);
		} else {
			if (mapperFactory == null) {
				this.setMapperFactory(new ConditionalMapperFactory(this, ruleSetExecutor));
			}
		}
	}
	
	public static class ConditionalMappingParserFactory extends AbstractAdaptersMappingFactory<MappingParser> {

		ConditionalRuleSetExecutor ruleSetExecutor;
		
		public ConditionalMappingParserFactory(ExpressionContextFactoryHelper helper, ConditionalRuleSetExecutor ruleSetExecutor) {
			setExpressionContextFactoryHelper(helper);
			this.ruleSetExecutor = ruleSetExecutor;
		}

		@Override
		public MappingParser createObject() throws Exception {
			// Reads the helper at creation time, so a helper replaced by a later init applies to
			// parsers created afterwards.
			return new ConditionalMappingParser(getExpressionContextFactoryHelper(), ruleSetExecutor);
		}
		
	}
	
	public static class ConditionalMapperFactory extends AbstractAdaptersMappingFactory<Mapper> {

		RuleSetExecutor ruleSetExecutor;
		
		public ConditionalMapperFactory(MappingFramework mf, RuleSetExecutor ruleSetExecutor) {
			setMappingFramework(mf);
			
			// A null executor is replaced by a fresh one whose evaluator is built without an
			// expression helper.
			if (ruleSetExecutor != null) {
				this.ruleSetExecutor = ruleSetExecutor;
			} else {
				MappingManager mappingManager = new MappingManager();
				ConditionEvaluator conditionEvaluator = new ExpressionBasedConditionEvaluator();
				this.ruleSetExecutor = new ConditionalRuleSetExecutorImpl(mappingManager, conditionEvaluator);				
			}
		}

		@Override
		public Mapper createObject() throws Exception {
			// Every mapper from this factory gets the same executor; each reads the log queue flag
			// from the framework when created.
			ConditionalMapper mapper = new ConditionalMapper(getMappingFramework());
			mapper.setRuleSetExecutor(ruleSetExecutor);
			return mapper;
		}
		
	}
		
}
