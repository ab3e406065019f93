/*
 * Lists the Camel locations a binding rule can read or write; CamelBindingConvertor resolves
 * binding strings only when they match these names exactly.
 */
package com.galletro.adapters.v2.binding.strategy.impl;

public enum CamelBindingType {
    CAMEL_BINDING_HEADER,
    CAMEL_TRANSPORT_HEADER,
    CAMEL_BODY,
    CAMEL_BODY_PART,
    CAMEL_ATTACHMENT,
    CAMEL_EXCHANGE_PROPERTY,
    EXPRESSION,
    CUSTOM_PARAM,
    FAULT;

    /**
     * valueOf on its own name always returns this same constant.
     */
    public CamelBindingType toCamelBindingType() {
        CamelBindingType bt = null;
        try {
            bt = valueOf(name());
        } catch (Exception e) {
            bt = null;
        }
        
        return bt;
    }
}
