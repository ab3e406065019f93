/*
 * Turns a binding value into a CamelBindingType by its string form, which must match a constant
 * name exactly, case included, as in "CAMEL_BODY". Any failure, including an unknown name or a
 * null binding, is caught and logged at debug level, and null is returned;
 * BaseCamelProcessorStrategy.getBinding then passes that null on as a non-Camel binding.
 */
package com.galletro.adapters.v2.binding.strategy.impl;

import com.galletro.caf.v2.binding.strategy.cafProcessor.BindingConvertor;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CamelBindingConvertor implements BindingConvertor {
    
    private Log LOG = LogFactory.getLog(CamelBindingConvertor.class);

    @Override
    public Object convertBinding(Object originalBinding, StrategyContext context) {
        
        try {
            return CamelBindingType.valueOf(originalBinding.toString());
        } catch (Exception e) {
            if ( LOG.isDebugEnabled() ) {
                String bindingName = originalBinding == null ? null : originalBinding.toString();
                LOG.debug("Exception thrown while trying to convert binding of type " + bindingName 
                          + ". Expected instead type of " + CamelBindingType.class, e);
            }
        }
        
        return null;
        
    }

}
