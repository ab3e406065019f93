/*
 * Maps a message through conditional rule sets: it fills a MappingContext from a map-shaped
 * request context, stores the body under "IN_BODY", runs input, output or fault rules, and returns
 * the context's objects as a response map. Models implementing MessageMapper run their own
 * mapping; other models, once unwrapped from ConditionalMessageMapper, have their rule set handed
 * to the injected RuleSetExecutor. The mapping file and XML mapping come from the
 * MappingServiceContext of a ServiceContext, while context entries come from a Map, so the two
 * lookups expect different context shapes.
 */
package com.galletro.caf.service.mapping.conditional;

import com.galletro.caf.context.MappingServiceContext;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.service.mapping.AbstractMappingFramework;
import com.galletro.caf.service.mapping.AdaptersMappingModel;
import com.galletro.caf.service.mapping.DefaultMappingFramework;
import com.galletro.caf.service.mapping.MessageMapper;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingException;
import com.galletro.el.mapping.RuleSet;
import com.galletro.el.mapping.log.RulesLogMessageMap;
import com.galletro.mapping.conditionalRule.processing.RuleSetExecutor;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingModel;
import com.galletro.mapping.service.impl.AbstractMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

public class ConditionalMapper extends AbstractMapper<Object, Map<Object, Object>> {
		
	private RuleSetExecutor ruleSetExecutor;
	/**
	 * Passed to every MappingContext this mapper creates.
	 */
	private boolean enableLogMessageQueue = false;

	public ConditionalMapper(MappingFramework mappingFramework) {
		super(mappingFramework);
		if (mappingFramework instanceof AbstractMappingFramework) {
			// Read once here, so later changes to the framework's flag do not reach this mapper;
			// frameworks not derived from AbstractMappingFramework leave it false.
			enableLogMessageQueue = ((AbstractMappingFramework)mappingFramework).isEnableLogMessageQueue();		
		}
	}

	protected MappingContext newMappingContext() {
		return new MappingContext(enableLogMessageQueue);
	}


	protected void populateMappingContext(Object context, MappingContext mappingContext) {		
		// The multithreading flag is only added for a DefaultMappingFramework; with other
		// frameworks that key is absent.
		if (getMappingFramework() instanceof DefaultMappingFramework) {
			mappingContext.addObject("OptimizeForMultiThreadedEnvironment", 
									 ((DefaultMappingFramework)this.getMappingFramework()).isOptimizeForMultiThreadedEnvironment());
		}
		
		if(context instanceof Map){
			Map<?,?> map =  (Map<?,?>)context;
			
			for (Object key : map.keySet()) {
				Object value = map.get(key);
				mappingContext.addObject(key, value);
				// ServiceContext values are also flattened: each entry of their object map is
				// added under its own key, e.g. a context {svc=sc} where sc holds {a=1} yields
				// both svc and a.
				if (value instanceof ServiceContext) {
					ServiceContext serviceContext = (ServiceContext) value;
					for (Object sckey: serviceContext.getObjectMap().keySet()) {
						mappingContext.addObject(sckey, serviceContext.getObjectMap().get(sckey));
					}					
				}
			}
		}
		
	}

	protected void executeMapping(MappingModel model, Mapper.MAPPING_TYPE type, MappingContext mappingContext) {
		if (model instanceof MessageMapper) {
			MessageMapper msgMapper = (MessageMapper) model;
			if (Mapper.MAPPING_TYPE.INPUT.equals(type)) {
				msgMapper.executeInputMapping(mappingContext);
			} else if (Mapper.MAPPING_TYPE.OUTPUT.equals(type)) {
				msgMapper.executeOutputMapping(mappingContext);			
			} else if (Mapper.MAPPING_TYPE.FAULT.equals(type)) {
				// The fault name must already be in the mapping context under "FAULT_NAME"; the
				// same lookup picks the fault rule set below.
				String faultName = (String) mappingContext.getObject("FAULT_NAME");
				msgMapper.executeFaultMapping(faultName, mappingContext);
			}
		} else {
			// overriden to handle conditionals
			if (model instanceof ConditionalMessageMapper) {
				model = ((ConditionalMessageMapper)model).getMappingModel();
			}
			
			if (model instanceof AdaptersMappingModel) {
				AdaptersMappingModel adaptersMappingModel = (AdaptersMappingModel) model;
				RuleSet ruleSet = null;
				if (Mapper.MAPPING_TYPE.INPUT.equals(type)) {
					ruleSet = adaptersMappingModel.getInputRuleSet();
				} else if (Mapper.MAPPING_TYPE.OUTPUT.equals(type)) {
					ruleSet = adaptersMappingModel.getOutputRuleSet();
				} else if (Mapper.MAPPING_TYPE.FAULT.equals(type)) {
					String faultName = (String) mappingContext.getObject("FAULT_NAME");
					ruleSet = adaptersMappingModel.getFaultRuleSet(faultName);
				} 
				
				// With no executor set, the selected rule set is not run.
				if (ruleSetExecutor != null) {
					ruleSetExecutor.executeRuleSet(ruleSet, mappingContext);
				}			
			}
		}
	}

	protected String getMappingFile(Object context) {
		MappingServiceContext msc = (MappingServiceContext) getMappingParserContext(context);
		if (msc != null) {
			return msc.getMappingFile();
		}
		return null;
	}

	protected Element getXMLMapping(Object context) throws MappingException {
		MappingServiceContext msc = (MappingServiceContext) getMappingParserContext(context);
		if (msc != null) {
			return msc.getXmlMapping();
		}
		return null;
	}
	
	@Override
	protected Map<Object,Object> populateMappingResponse(MappingModel model, MappingContext mappingContext, Object context) {
		Map<Object,Object> mappingResponse = new HashMap<Object,Object>();
		// Contexts that are not maps get an empty response.
		if (context instanceof Map<?,?>) {

			//Populate Log Message queue with all the collected log messages from mapping rules 
			RulesLogMessageMap logMap = mappingContext.getLogMapForRules();
			if (logMap != null) {
				mappingResponse.put("LogMessageQueueMap",logMap);		
			}

			//Populate current java mapping properties back to Mapping Response label.
			Properties prop = (Properties)mappingContext.getObject(Properties.class);
			if (prop != null) {
				mappingResponse.put("MappingProperties",prop);		
			}

			// Copied after the two labelled entries, so an object-map entry with either label
			// replaces them.
			mappingResponse.putAll(mappingContext.getObjectMap());
		}
		
		return mappingResponse;
	}
	
	protected Object getMappingParserContext(Object context) {
		MappingServiceContext msc = null;
		// Only a ServiceContext yields a parser context; anything else gives null, which makes
		// getMappingFile and getXMLMapping return null.
		if (context instanceof ServiceContext) {
			msc = ((ServiceContext)context).getMappingServiceContext();
		}
		
		return msc;		
	} 

	protected void populateInputData(Object objToMap, MappingContext mappingContext) {
		mappingContext.addObject("IN_BODY", objToMap);
	}

	public void setRuleSetExecutor(RuleSetExecutor ruleSetExecutor) {
		this.ruleSetExecutor = ruleSetExecutor;
	}
}
