/*
 * Builds the expression-language setup for mapping and turns each service context into
 * per-direction mapping contexts. processMappingInitContext stores resolvers, variables and
 * methods in a shared helper and registers named mapping actions. For extended contexts it also
 * reads the message-log flag and selects a mapping framework, registering a conditional one when
 * no id is given. processMappingServiceContext then hands every context that helper and flag, so
 * it should follow init. The chosen framework id is kept in mf_id, falling back to the service
 * default on first read.
 */
package com.galletro.caf.context.handler;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.MappingInitContext;
import com.galletro.caf.context.MappingInitContextExt;
import com.galletro.caf.context.MappingServiceContext;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.service.mapping.conditional.ConditionalMappingFramework;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingActionFactory;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingService;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Class to handle process Mapping Contexts. */
public class MappingContextHandler {

    /** a logger */
    private Log LOG = LogFactory.getLog(getClass());

    /**
     * Replaced on every init call and null until the first one. It is shared by all mapping
     * contexts built afterwards.
     */
    private ExpressionContextFactoryHelper helper;
    
    /**
     * Passed to a newly created conditional framework and also placed as an object in each mapping
     * context.
     */
    private boolean optimizeForMultiThreadedEnvironment = false;
    
    /**
     * Only ever set to true, so once enabled it stays on for all later service contexts.
     */
    private boolean enableMessageLogInfo = false;
    
    /**
     * Null when no extended context was processed or it named no framework; getMappingFrameworkId
     * then fills it from the service default.
     */
    private String mf_id;

    public MappingContextHandler() {
        
    }
    
    public MappingContextHandler(boolean optimizeForMultiThreadedEnvironment) {
        this.optimizeForMultiThreadedEnvironment = optimizeForMultiThreadedEnvironment;
    }

    /**
     * Process Mapping Init Context
     * 
     * @param mapInitContext
     *            the Mapping Init Context
     * @throws MappingException
     *             thrown if there is an error processing the Mapping Init Context
     */
    public void processMappingInitContext(MappingInitContext mapInitContext) throws MappingException {

        if (mapInitContext == null) {
            return;
        }

        Map<String, List<?>> resolvers = mapInitContext.getResolvers();
        Map<String, Map<String, Object>> variables = mapInitContext.getVariables();
        Map<String, Map<String, Method>> methods = mapInitContext.getMethods();
        
        LOG.debug(MessageFormatter.formatMessage(null, "MAP002", null, CafConstants.CAF_MESSAGES));
        
        // A fresh helper on each call, so settings from an earlier init context are dropped. Null
        // maps are simply not passed to it.
        helper = new ExpressionContextFactoryHelper();
        
        if (resolvers != null){
            helper.setResolvers(resolvers);
        }
        if (variables != null){
            helper.setVariables(variables);
        }
        if (methods != null){
            helper.setMethods(methods);
        }
        
        // pass mappingActions to el
        if(mapInitContext.getMappingActions()!=null){
        	Map<String, ?> mapActions = mapInitContext.getMappingActions();	
			Set<String> mapNames = mapActions.keySet();
			// Registration goes through the static MappingActionFactory, so it is not tied to this
			// handler instance.
			for(String name : mapNames){
				MappingActionFactory.setMappingAction(name, mapActions.get(name));
			}
        }
        
        // get property if any
        if (mapInitContext instanceof MappingInitContextExt){
            MappingInitContextExt micext = (MappingInitContextExt) mapInitContext;
           
            Object prop = micext.getProperty("MessageLogInfo");
            // check the property
            if(prop != null && prop.equals(true)){
                enableMessageLogInfo = true;
            }
            
            String mfId = micext.getMappingFrameworkId();
            mf_id = mfId;
            
            MappingService ms = getMappingService();
            MappingFramework mf = null;
            
            // set default if user do not provide it
            if (mfId == null) {
                // With no id, a conditional framework already registered under this id is reused.
                // Otherwise one is created and registered, so repeated inits share one instance.
                mf = ms.getMappingFramework("JUEL:CONDITIONAL_MF");
                
                if (mf == null) {
                    mf =
                            new ConditionalMappingFramework(
                                    optimizeForMultiThreadedEnvironment,
                                    mapInitContext);
                    ms.addMappingFramework(mf);
                }
            }
            else {
                // A named id is only looked up. An unknown id leaves mf null, so the default is
                // not changed.
                mf = ms.getMappingFramework(mfId);
            }
            
            // The first framework resolved becomes the default, and later ones never replace it.
            if (ms.getDefaultMappingFramework() == null && mf != null) {
                ms.setDefaultMappingFramework(mf);
            }
        }
    }

    public MappingContext[] processMappingServiceContext(
            ServiceContext serviceContext) throws MappingException {
        if(LOG.isDebugEnabled()) {
            LOG.debug(MessageFormatter.formatMessage(null, "MAP003", null,
                    CafConstants.CAF_MESSAGES));
        }
        // Three slots but only two objects. Index 0 maps input into the service type, index 1 maps
        // the service type to output, and index 2 is the same object as index 1.
        MappingContext[] mapContexts = new MappingContext[3];
        
        for (int i = 0; i < 2; i++) {
            mapContexts[i] = new MappingContext(enableMessageLogInfo); 
            mapContexts[i].setExpressionContextFactoryHelper(helper);
        }
        // Every service object is copied into both contexts.
        for (Object key : serviceContext.getObjectMap().keySet()) {
            for (int i = 0; i < 2; i++) {
                mapContexts[i].addObject(key, serviceContext.getObjectMap().get(key));
            }
        }

        MappingServiceContext mapServiceContext = serviceContext.getMappingServiceContext();
        // add data to mapContext[0]
        mapContexts[0].setSourceResolvers(mapServiceContext.getInputSourceResolverGroup());
		mapContexts[0].setSourceVariables(mapServiceContext.getInputSourceVariableGroup());
		mapContexts[0].setSourceMethods(mapServiceContext.getInputSourceMethodGroup());
        mapContexts[0].setTargetResolvers(mapServiceContext.getServiceType());
        mapContexts[0].setTargetMethods(mapServiceContext.getServiceType());
        mapContexts[0].setTargetVariables(mapServiceContext.getServiceType());
        mapContexts[0].addObject("OptimizeForMultiThreadedEnvironment", optimizeForMultiThreadedEnvironment);
        // add data to mapContext[1]
        mapContexts[1].setSourceResolvers(mapServiceContext.getServiceType());
        mapContexts[1].setSourceMethods(mapServiceContext.getServiceType());
        mapContexts[1].setSourceVariables(mapServiceContext.getServiceType());
        mapContexts[1].setTargetResolvers(mapServiceContext.getOutputTargetResolverGroup());
		mapContexts[1].setTargetVariables(mapServiceContext.getOutputTargetVariableGroup());
		mapContexts[1].setTargetMethods(mapServiceContext.getOutputTargetMethodGroup());
        mapContexts[1].addObject("OptimizeForMultiThreadedEnvironment", optimizeForMultiThreadedEnvironment);
        
        // mapContext[2] shares the same context as mapContext[1]
        mapContexts[2] = mapContexts[1];
 
        return mapContexts;
    }
    
    public ExpressionContextFactoryHelper getContextHelper(){
        return helper;
    }
    
    public String getMappingFrameworkId() {
        if (mf_id == null) {
            // Resolved once and cached. It needs a default framework, which init sets as soon as
            // any framework is found.
            mf_id = getMappingService().getDefaultMappingFramework().getId();
        }
        
        return mf_id;
    }
    
    private MappingService getMappingService() {
        return MappingService.getInstance();
    }
}
