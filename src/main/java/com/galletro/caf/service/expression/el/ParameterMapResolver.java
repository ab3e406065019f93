/*
 * Resolves EL property access on a ParameterMap by parameter name: getValue reads a parameter's
 * value, and setValue writes one, creating the parameter if it is absent. Both act only when the
 * base is a ParameterMap and the property is a String. For any other pair the context is not
 * marked resolved, so the other resolvers in the EL chain get their turn. Reading an unknown name
 * fails with an ExpressionException instead of yielding null, while writing an unknown name never
 * fails.
 */
package com.galletro.caf.service.expression.el;

import com.galletro.caf.service.mapping.DefaultParameter;
import com.galletro.caf.service.mapping.Parameter;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.ExpressionException;
import com.galletro.el.expression.foreach.EachValueHolder;
import com.galletro.el.util.MappingConstants;

import de.odysseus.el.misc.TypeConverter;

import javax.el.ELContext;

/**
 * EL resolver for named parameters held in a ParameterMap.
 * 
 */
public class ParameterMapResolver extends CafELResolver {

    /**
     * Checks the base only; instanceof is already false for null, so the separate null test does
     * not change the result.
     */
    protected boolean isResolvable(final Object base) {
        return base != null && base instanceof ParameterMap;
    }

    /**
     * Both conditions must hold; for example, a ParameterMap base with an Integer property is not
     * resolvable here.
     */
    protected boolean isResolvable(final ELContext context, final Object base, final Object property) {
        return base != null && base instanceof ParameterMap && property != null && property instanceof String;
    }

    @Override
    public Object getValue(final ELContext context, final Object base, final Object property) {
        // Returning null without calling setPropertyResolved lets the EL chain try the next
        // resolver.
        if (!isResolvable(context, base, property)) {
            return null;
        }

        if (LOG.isDebugEnabled()) {
            final String[] args = { property == null ? null : property.toString(), base == null ? null : base.toString() };
            LOG.debug(MessageFormatter.formatMessage(null, "MAP010", args, MappingConstants.MAP_MESSAGES));
        }

        Object result = null;
        if (isResolvable(context, base, property)) {
            final ParameterMap paramMap = (ParameterMap) base;
            final String name = (String) property;

            final Parameter param = paramMap.getParameter(name);
            // An absent name is an error rather than a null result, so an expression cannot
            // silently read a missing parameter.
            if (param == null) {
                throw new ExpressionException(MessageFormatter.formatMessage(null, "EXP_RSLVR0004", new String[] { name },
                        MappingConstants.MAP_MESSAGES));
            }
            result = param.getParameterValue();
            // Marks the lookup as handled so no later resolver replaces the result, even when the
            // parameter's value is itself null.
            context.setPropertyResolved(true);
        }
        return result;
    }

    @Override
    public void setValue(final ELContext context, final Object base, final Object property, final Object value) {
        if (LOG.isDebugEnabled()) {
            final String[] args = { property == null ? null : property.toString(), base == null ? null : base.toString(),
                    value == null ? null : value.toString() };
            LOG.debug(MessageFormatter.formatMessage(null, "MAP012", args, MappingConstants.MAP_MESSAGES));
        }

        if (isResolvable(context, base, property)) {
            final ParameterMap paramMap = (ParameterMap) base;
            if (property instanceof String) {
                final String name = (String) property;
                Parameter param = paramMap.getParameter(name);
                Object convertedPropertyValue = null;
                // A foreach iteration holder is unwrapped, so the map stores the current element
                // rather than the holder.
                if (value != null && value instanceof EachValueHolder) {

                    final EachValueHolder eachHolder = (EachValueHolder) value;
                    convertedPropertyValue = eachHolder.getValue();
                } else {
                    convertedPropertyValue = value;
                }
                // An unknown name adds a new DefaultParameter to the map, while a known name keeps
                // its Parameter object and only its value is replaced.
                if (param == null) {
                    param = new DefaultParameter();
                    param.setParameterName(name);
                    param.setParameterValue(convertedPropertyValue);

                    paramMap.addParameter(param);

                } else {
                    param.setParameterValue(convertedPropertyValue);
                }
                if (LOG.isDebugEnabled()) {
                    final String[] args = { (String) property, convertedPropertyValue == null ? null : convertedPropertyValue.toString() };
                    LOG.debug(MessageFormatter.formatMessage(null, "MAP0034", args, MappingConstants.MAP_MESSAGES));
                }

                // Set only after a write has been made; pairs that are not resolvable fall through
                // to the other resolvers.
                context.setPropertyResolved(true);
            }
        }
    }

    private Object convertToType(final Object value, final String type) {
        Object result = null;
        if (type == "String") {
            result = TypeConverter.DEFAULT.convert(value, String.class);
        }

        return result;
    }
}
