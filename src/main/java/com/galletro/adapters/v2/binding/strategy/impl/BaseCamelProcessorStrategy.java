/*
 * Connects binding rules to a Camel Exchange. doExecute registers this strategy in the
 * StrategyContext and, when the current data holder is an Exchange, hands off to the IN or OUT
 * hook, while insertValue and extractValue route each rule's binding to a handler. A binding is
 * first resolved by getBinding, either used directly when it is already a CamelBindingType or
 * passed through the configured BindingConvertor. EXPRESSION bindings are evaluated by ELUtils
 * against a MappingContext built from the service and strategy contexts, and every other
 * CamelBindingType goes through a switch to a per-type hook. Values the convertor does not turn
 * into a CamelBindingType go to the abstract custom methods. Most per-type hooks are empty here;
 * only the body insert and the exchange-property extract do work in this class.
 */
package com.galletro.adapters.v2.binding.strategy.impl;

import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.exception.CafException;
import com.galletro.caf.service.mapping.DefaultParameter;
import com.galletro.caf.service.mapping.Parameter;
import com.galletro.caf.v2.binding.strategy.cafProcessor.BindingConvertor;
import com.galletro.caf.v2.binding.strategy.cafProcessor.ProcessorStrategy;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;
import com.galletro.el.expression.ELUtils;
import com.galletro.el.mapping.MappingContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseCamelProcessorStrategy extends NestedBindingStrategy implements ProcessorStrategy {
    
    private final Log               LOG = LogFactory.getLog(BaseCamelProcessorStrategy.class);
    
    /**
     * Volatile so that a convertor set through setBindingConvertor on one thread is visible to
     * threads resolving bindings in getBinding; while it is null, every binding that is not
     * already a CamelBindingType resolves to null.
     */
    private volatile BindingConvertor                bindingConvertor;
    
    public final static String EXCHANGE_IN_BODY = "EXCHANGE_IN_BODY";
    public final static String EXCHANGE_OUT_BODY = "EXCHANGE_OUT_BODY";
    
    @Override
    public Object doExecute(StrategyContext context) throws CafException {
        
        // Registered under the ProcessorStrategy class key so that
        // DefaultRuleBasedStrategy.doExecute can pick this instance up as the delegate for its
        // executeTo and executeFrom calls; it is stored before the mode check, so it is present
        // even when no Exchange is found.
        context.putObject(ProcessorStrategy.class, this);
        // In IN mode the exchange comes from the target holder and in OUT mode from the source
        // holder. A holder that is not an Exchange makes getCamelExchange log a warning and return
        // null, and the context is then returned untouched.
        if (context.getStrategyMode() == StrategyMode.IN) {
            Exchange exchange = getCamelExchange(context.getTargetDataInfoHolder());
            if (exchange == null)
                return context;
            return doExecuteIn(context, exchange);
        } else if (context.getStrategyMode() == StrategyMode.OUT) {
            Exchange exchange = getCamelExchange(context.getSourceDataInfoHolder());
            if (exchange == null)
                return context;
            return doExecuteOut(context, exchange);
        }

        // Any other mode does nothing and returns the context.
        return context;
    }
    
    
    @Override
    public void insertValue(Object targetDS, Object binding, Object part, Object value, StrategyContext context ) {
        
        // Both the binding and the part name are required; if either is missing, that is only
        // logged at debug level and the value is dropped.
        if (binding == null) {
            
            if (LOG.isDebugEnabled()) {
                LOG.debug("Binding type is null for insertValue.");
            }
            
            return;
        }
        
        if (part == null) {
            
            if (LOG.isDebugEnabled()) {            
                LOG.debug("binding name is null for insertValue.");
            }
            
            return;
        }

        // Example: the string "CAMEL_BODY" becomes CamelBindingType.CAMEL_BODY through the
        // convertor, while an unrecognised string comes back as whatever the convertor returns,
        // possibly null, and is then treated as a custom type below.
        Object bindingType = getBinding(binding, context);
        
        CamelBindingType camelBinding = null;
        if (bindingType instanceof CamelBindingType) {
            camelBinding = (CamelBindingType )bindingType;
        }
        
        // Expressions are handled before the Exchange check, so an EXPRESSION binding writes
        // through the mapping context even when the target holder is not an Exchange; in this case
        // part is the EL expression.
        if (camelBinding == CamelBindingType.EXPRESSION) {
            setExpressionValue(part, value, context);
            return;
        }
        
        if (!(targetDS instanceof Exchange)) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Exchange is null for insertValue method of binding rule.");
            }

            return;
        }
        
        Exchange exchange = (Exchange )targetDS;
        
        // A null camelBinding covers both custom type objects and an unresolved binding, so
        // insertCustomBindingTypes can receive a null bindingType.
        if ( camelBinding != null ) {
            insertCamelBindingTypes(part, value, context, camelBinding, exchange);
        } else {
            insertCustomBindingTypes(part, value, context, bindingType, exchange);
        }
    }

    protected abstract void insertCustomBindingTypes(Object part, Object value,
            StrategyContext context, Object bindingType, Exchange exchange);


    @Override
    public Object extractValue(Object sourceDS, Object binding, Object part, StrategyContext context ) throws CafException {
        
        // When the binding or its resolved type is missing, the StrategyContext itself is returned
        // as the extracted value, whereas a non-Exchange source below returns null.
        if (binding == null) {
            
            if (LOG.isDebugEnabled()) {
                LOG.debug("Binding is null for extractValue.");
            }

            return context;
        }
        
        Object bindingType = getBinding(binding, context);
        
        if (bindingType == null) {
            
            if (LOG.isDebugEnabled()) {
                LOG.debug("BindingType is null for extractValue.");
            }
            
            return context;
            
        }

        CamelBindingType camelBinding = null;
        if (bindingType instanceof CamelBindingType) {
            camelBinding = (CamelBindingType )bindingType;
        }
        // EXPRESSION is evaluated through the mapping context and needs no Exchange; part is
        // passed unchanged as the expression to ELUtils.evaluateExpression.
        if (camelBinding == CamelBindingType.EXPRESSION) {
            return getExpressionValue(part, context);
        }

        if (!(sourceDS instanceof Exchange)) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("Exchange is null for extractValue method of binding rule.");
            }
            return null;
        }

        Exchange camelExchange = (Exchange )sourceDS;
        
        if ( camelBinding != null ) {
            return extractCamelBindingType(part, camelBinding, camelExchange, context);
        } else {
            return extractCustomBindingType(part, bindingType, camelExchange, context);
        }
    }

    protected abstract Object extractCustomBindingType(Object part,
            Object bindingType, Exchange camelExchange, StrategyContext context);


    @Override
    public void setBindingConvertor(BindingConvertor convertor) {
        
        this.bindingConvertor = convertor;
        
    }

    @Override
    public BindingConvertor getBindingConvertor() {
       
        return bindingConvertor;
        
    }

    /**
     * An existing CamelBindingType is returned as is, anything else goes through the convertor,
     * and with no convertor set the result is null. A converted value that is not a
     * CamelBindingType is logged and returned unchanged, and insertValue and extractValue treat it
     * as a custom binding type.
     */
    public Object getBinding(Object bindingInfo, StrategyContext context) {
        
        Object bindingType = null;
        if ( !(bindingInfo instanceof CamelBindingType) ) {
        
            BindingConvertor bindingConvertor = getBindingConvertor();
            if (bindingConvertor != null) {
                bindingType = bindingConvertor.convertBinding(bindingInfo, context);
            }
            
            if (!(bindingType instanceof CamelBindingType))  {
                
                if (LOG.isDebugEnabled()) {
                    LOG.debug("CamelBindingType is default type. Found custom binding type instance of "
                            + (bindingType != null ? bindingType.getClass() : null));
                }
                
                return bindingType;
            }
        } else {
            
            bindingType = bindingInfo;
        }
        
        return bindingType;
    }

    /**
     * 
     * <p>
     * Method to be overridden by extending class. The base class
     * implementation does nothing. 
     * </p>
     * 
     * @param context <code>StrategyContext</code> instance
     * representing the current binding execution context
     * @param camelExchange Camel <code>Exchange</code> instance
     * representing the current exchange being executed.
     * @return <code>StrategyContext</code> instance
     * representing the current binding execution context
     * @throws <code>CafException</code> if unable to execute binding 
     * for the given exchange.
     */
    protected Object doExecuteOut(StrategyContext context,
            Exchange camelExchange) throws CafException {

        return context;
    }


    /**
     * <p>
     * Base implementation does nothing. Sub-classes should 
     * override if specific binding behavior is needed. 
     * </p>
     * 
     * @param context <code>StrategyContext</code> implementation 
     * corresponding to the current strategy execution.
     * @param exchange <code>Exchange</code> object used in 
     * this service invocation. 
     * @return <code>StrategyContext</code> implementation 
     * representing the strategy execution context.
     * @throws <code>CafException</code> if unable to properly
     * execute the exchange. 
     */
    protected Object doExecuteIn(StrategyContext context, Exchange exchange) throws CafException {
        return context;
    }
    
    /**
     * Returns the holder cast to Exchange, or null after a warning when it is null or of another
     * type; doExecute treats null as the signal to skip this strategy.
     */
    protected Exchange getCamelExchange(Object rootDS) {
        if ( !(rootDS instanceof Exchange) ) {
            if ( LOG.isWarnEnabled() ) {
                String warnMsg = "The  data structure provided is not of Camel Exchange type, " 
                                + getClass().getName() + " does not apply to it, so no action is being taken.";
                LOG.warn(warnMsg);
            }
            return null;
        }
        return (Exchange )rootDS;
    }
        
    protected void insertCamelBindingTypes(Object part, Object value, StrategyContext context, CamelBindingType camelBinding, Exchange exchange) {
        // EXPRESSION never acts here because insertValue returns before this switch for it.
        // CAMEL_EXCHANGE_PROPERTY has no case and falls to insertDefault, which is empty in this
        // class.
        switch ( camelBinding ) {
        case CAMEL_ATTACHMENT:
            insertCamelAttachment(part, value, context, exchange);
            break;
        case CAMEL_BINDING_HEADER:
            insertCamelBindingHeader(part, value, context, exchange);
            break;
        case CAMEL_BODY:
            insertCamelBody(part, value, context, exchange);
            break;
        case CAMEL_BODY_PART:
            insertCamelBodyPart(part, value, context, exchange);
            break;            
        case CAMEL_TRANSPORT_HEADER:
            insertCamelTransportHeader(part, value, context, exchange);
            break;
        case CUSTOM_PARAM:
            insertCustomParam(part, value, context, exchange);
            break;
        case EXPRESSION:
            // skip here 
            break;
        case FAULT:
            insertFault(part, value, context, exchange);
            break;            
        default:
            insertDefault(part, value, context, exchange);
            break;
        }
    }

    protected void insertDefault(Object part, Object value,
            StrategyContext context, Exchange exchange) {
        
    }

    
    protected void insertFault(Object part, Object value,
            StrategyContext context, Exchange exchange) {
        
    }

    
    protected void insertCustomParam(Object part, Object value,
            StrategyContext context, Exchange exchange) {
        
    }

    
    protected void insertCamelTransportHeader(Object part, Object value,
            StrategyContext context, Exchange exchange) {
        
    }

    
    @SuppressWarnings("unchecked")
    protected void insertCamelBody(Object part, Object value,
            StrategyContext context, Exchange exchange) {
        
        // Wraps the value in a DefaultParameter keyed by the part name, and part must be a String
        // because it is cast directly. If the in-message body is already a Map, the parameter is
        // merged into that same map, replacing any entry with the same name; otherwise the body is
        // replaced by a new single-entry map. Example: inserting "id"=5 and then "name"="x" leaves
        // a body map with two Parameter entries.
        Map<String, Object> bodyParamMap = new HashMap<String,Object>();
        String objectName = (String )part;
        
        if ( LOG.isDebugEnabled() ) {
            LOG.debug("Putting parameter : " + objectName + " in request camel exchange body.");
        }
        
        Parameter newParam = new DefaultParameter();
        newParam.setParameterName(objectName);
        newParam.setParameterValue(value);
        
        bodyParamMap.put(objectName, newParam);

        Object body = exchange.getIn().getBody();
        if (body != null && body instanceof Map) {
            ((Map) body).putAll(bodyParamMap);
        } else {
            exchange.getIn().setBody(bodyParamMap);
        }

    }

    
    protected void insertCamelBodyPart(Object part, Object value,
            StrategyContext context, Exchange exchange) {
        
    }

    
    protected void insertCamelBindingHeader(Object part, Object value,
            StrategyContext context, Exchange exchange) {
        
    }

    
    protected void insertCamelAttachment(Object part, Object value,
            StrategyContext context, Exchange exchange) {
        
    }
    
    /**
     * EXPRESSION yields null here because extractValue evaluates it before this point, and every
     * hook except the exchange-property one returns null in this class.
     */
    protected Object extractCamelBindingType(Object part, CamelBindingType type, Exchange exchange, StrategyContext context) {
        Object value = null;
        switch ( type ) {
        case CAMEL_ATTACHMENT:
            value = extractCamelAttachment(part, context, exchange);
            break;
        case CAMEL_BINDING_HEADER:
            value = extractCamelBindingHeader(part, context, exchange);
            break;
        case CAMEL_BODY:
            value = extractCamelBody(part, context, exchange);
            break;
        case CAMEL_BODY_PART:
            value = extractCamelBodyPart(part, context, exchange);
            break;            
        case CAMEL_TRANSPORT_HEADER:
            value = extractCamelTransportHeader(part, context, exchange);
            break;
        case CUSTOM_PARAM:
            value = extractCustomParam(part, context, exchange);
            break;
        case EXPRESSION:
            break;
        case FAULT:
            value = extractFault(part, context, exchange);
            break;
        case CAMEL_EXCHANGE_PROPERTY:
            value = extractCamelExchangeProperty(part, context, exchange);
            break;
        default:
            value = extractDefault(part, context, exchange);
            break;
        }
        return value;
    }

    
    protected Object extractDefault(Object part, StrategyContext context,
            Exchange exchange) {
        return null;
        
    }

    protected Object extractFault(Object part, StrategyContext context,
            Exchange exchange) {
        return null;
        
    }

    
    protected Object extractCustomParam(Object part, StrategyContext context,
            Exchange exchange) {
        return null;
        
    }
    
    protected Object extractCamelExchangeProperty(Object part, StrategyContext context,
            Exchange exchange) {
        // The part's string form is used as the property name; a null part passes a null name to
        // Exchange.getProperty.
        String name = part != null ? part.toString() : null; 
        return exchange.getProperty(name);
    }

    
    protected Object extractCamelTransportHeader(Object part, StrategyContext context,
            Exchange exchange) {
        return null;
        
    }

    
    protected Object extractCamelBody(Object part, StrategyContext context,
            Exchange exchange) {
        return null;
        
    }

    
    protected Object extractCamelBodyPart(Object part, StrategyContext context,
            Exchange exchange) {
        return null;
        
    }

    
    protected Object extractCamelBindingHeader(Object part, StrategyContext context,
            Exchange exchange) {
        return null;
        
    }

    
    protected Object extractCamelAttachment(Object part, StrategyContext context,
            Exchange exchange) {
        return null;
        
    }

    /**
     * Sets the expression's target through EL on a mapping context assembled from the service and
     * strategy contexts. It then copies that context's objects back into the StrategyContext so
     * that objects the expression created are visible to later rules. The expression must be
     * non-null because toString is called on it, and insertValue checks this before calling.
     */
    protected void setExpressionValue(Object expression, Object value, StrategyContext context) {
        
        MappingContext mappingContext = getMappingContext(context);
        
        ELUtils.setExpressionValue(expression.toString(), value, mappingContext);
        
        updateFromMappingContext(mappingContext, context);
        
    }
    
    protected Object getExpressionValue(Object expression, StrategyContext context) {
        
        MappingContext mappingContext = getMappingContext(context);
        
        return ELUtils.evaluateExpression(expression, mappingContext);
    }
    
    protected void updateFromMappingContext( MappingContext mappingContext, StrategyContext context ) {
        
        Map<Object,Object> objs = mappingContext.getObjectMap();
        
        for ( Map.Entry<Object,Object> entry : objs.entrySet() ) {
            // Only keys missing from the StrategyContext are copied back; an existing key keeps
            // its old value even if the mapping context now holds a different one.
            if ( context.getObject(entry.getKey()) == null ) {
                context.putObject(entry.getKey(), entry.getValue());
            }
        }
        
    }
    
    protected MappingContext getMappingContext(StrategyContext context) {
        
        // A MappingContext stored in the StrategyContext under the class name is reused and filled
        // in place; otherwise a fresh one is created for this call only and is not stored back.
        MappingContext mappingContext = (MappingContext )context.getObject(MappingContext.class.getName());
        
        if ( mappingContext == null ) {
            mappingContext = new MappingContext();
        }
        
        // The fill order is ServiceContext objects first, then every StrategyContext object except
        // the ServiceContext and MappingContext entries themselves, then the target holder under
        // the Exchange class key.
        ServiceContext ctx = (ServiceContext )context.getObject(ServiceContext.class.getName());
        if ( ctx != null ) {
            Map<Object,Object> srvCtxAllObjs = ctx.getObjectMap();
            for ( Map.Entry<Object,Object> entry : srvCtxAllObjs.entrySet() ) {
                mappingContext.addObject(entry.getKey(), entry.getValue());
            }
        }

        Map<Object, Object> allObjs = context.getAllObjects();
        
        for ( Map.Entry<Object,Object> entry : allObjs.entrySet() ) {

            Object key = entry.getKey();
            
            if (!key.equals(ServiceContext.class.getName()) && !key.equals(MappingContext.class.getName())) {
                mappingContext.addObject( key, entry.getValue());
            }
        }
        
        // The target holder is added as it is in either mode, with no check that it is an
        // Exchange.
        if ( context.getTargetDataInfoHolder() != null ) {
            mappingContext.addObject(Exchange.class, context.getTargetDataInfoHolder());
        }
        
        return mappingContext;
    }
}
