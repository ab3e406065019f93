/*
 * Provides helpers for running a mapping model over a Camel exchange. Data passes through them in
 * this order: populateMappingMetaData collects the strategy context objects plus the exchange into
 * a fresh map, processCamelExchange adds an InvocationContext filled from the exchange body,
 * executeModel runs the model through the framework's Mapper with that map, and
 * populateResponseData writes the result back into the StrategyContext. Custom binding types are
 * ignored on insert and read as null.
 */
package com.galletro.adapters.v2.binding.strategy.impl;

import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.service.mapping.InvocationContext;
import com.galletro.caf.service.mapping.InvocationContextImpl;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;

/**
 * 
 * <p>
 * Implementation of {@link BaseCamelProcessorStrategy} with helpers for executing
 * a mapping model against the Camel exchange.
 * </p>
 */
public class DefaultMappingBindingStrategy extends BaseCamelProcessorStrategy {

    /**
     * Returns null without mapping when no framework is given; otherwise the framework's Mapper
     * runs the model against objToMap with the metadata map and the mapping type.
     */
    protected Object executeModel( MappingModel model, MappingFramework mf, 
                                    Object objToMap, Map<Object,Object> mappingMetaData,
                                    Mapper.MAPPING_TYPE mappingType) throws MappingException {

        Object returnObj = null;

        if ( mf != null ) {

            Mapper mapper = mf.getMapper();

            returnObj = mapper.executeMapping(model, objToMap, mappingMetaData, mappingType);

        }

        return returnObj;
    }

    protected Map<Object,Object> populateMappingMetaData( StrategyContext context, 
                                                            Exchange exchange, String messageName ) {

        // A new map is built on each call, so adding keys does not change the StrategyContext's
        // own map. The exchange is put under the Exchange class key after the copy and replaces
        // any entry with that key.
        Map<Object,Object> mappingMetaData = new HashMap<Object, Object>();

        Map<Object, Object> allObjs = context.getAllObjects();
        mappingMetaData.putAll(allObjs);

        mappingMetaData.put(Exchange.class, exchange);
        
        // The exchange property named by messageName is copied under that same name only when
        // present, so a missing property leaves any same-named context entry in place.
        Object reqMsg = exchange.getProperty(messageName);
        
        if ( reqMsg != null ) {
            mappingMetaData.put(messageName, reqMsg);
        }
        return mappingMetaData;
    }

    protected Map<Object,Object> populateMappingMetaData(StrategyContext context, Exchange exchange ) {

        Map<Object,Object> mappingMetaData = new HashMap<Object, Object>();

        Map<Object, Object> allObjs = context.getAllObjects();
        mappingMetaData.putAll(allObjs);

        mappingMetaData.put(Exchange.class, exchange);
        
        // The ServiceContext is stored as a property of the exchange.
        ServiceContext sc = exchange.getProperty(ServiceContext.class.getName(),ServiceContext.class);
        // Keyed by the ServiceContext class object, not by the class-name string used in
        // StrategyContext lookups; a missing property adds nothing.
        if(sc != null)
            mappingMetaData.put(ServiceContext.class, sc);

        return mappingMetaData;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void processCamelExchange( Map<Object, Object> mappingMetaData, 
                                        Exchange exchange, StrategyMode mode ) {

        if ( exchange != null ) {

            // A fresh InvocationContext is created on each call and is always added to the
            // metadata, even when the body is not a Map and the context stays empty.
            InvocationContext invCtxt = new InvocationContextImpl();

            Object bodyObj = null;

            // IN reads the in-message body; every other mode reads the out-message body.
            if ( mode == StrategyMode.IN ) {
                bodyObj = exchange.getIn().getBody();
            } else {
                bodyObj = exchange.getOut().getBody();
            }

            if ( bodyObj instanceof Map ) {

                Map<String,ParameterMap> mapObj = (Map<String, ParameterMap>)bodyObj;

                Map<String,ParameterMap> params = null;

                if ( mode == StrategyMode.IN ) {
                    params = invCtxt.getInputParameterMap();
                } else {
                    // A fault is signalled by an IS_FAULT property, and its parameters go to the
                    // fault map named by FAULT_NAME. If there is no fault or no such map, they
                    // fall back to the output parameter map. The body's entries are copied into
                    // that map, and the body map itself is not retained.
                    if ( exchange.getProperty("IS_FAULT") != null ) {
                        String faultName = (String )exchange.getProperty("FAULT_NAME");
                        params = invCtxt.getFaultParameterMaps().get(faultName);
                    }
                    if ( params == null ) {
                        params = invCtxt.getOutputParameterMap();
                    }
                }

                if ( params != null && mapObj != null ) {
                    params.putAll(mapObj);
                }

            }

            mappingMetaData.put(InvocationContext.class, invCtxt);

        }

    }

    protected void populateResponseData(StrategyContext context, Object returnObj) {
        // A Map result is spread out so each entry becomes its own StrategyContext object, and the
        // whole result, even if null or not a Map, is also stored under MAPPING_RESPONSE. Example:
        // the result {a=1} sets a to 1 and MAPPING_RESPONSE to {a=1}.
        if (returnObj instanceof Map) {
            Map<?, ?> returnMap = (Map<?, ?>) returnObj;
            for (Map.Entry<?, ?> entry : returnMap.entrySet()) {
                context.putObject(entry.getKey(), entry.getValue());
            }
        }
        
        context.putObject("MAPPING_RESPONSE", returnObj);
    }
    
    @Override
    protected void insertCustomBindingTypes(Object part, Object value,
            StrategyContext context, Object bindingType, Exchange exchange) {
        // No custom binding types in default Mapping Strategy

    }

    @Override
    protected Object extractCustomBindingType(Object part, Object bindingType,
            Exchange camelExchange, StrategyContext context) {
        // No custom binding types in default Mapping Strategy
        return null;
    }
}
