package com.galletro.caf.service.expression.el;

import com.galletro.caf.service.mapping.InvocationContext;
import com.galletro.caf.service.mapping.InvocationContextImpl;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.service.mapping.ParameterMaps;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.util.MappingConstants;

import javax.el.ELContext;
import javax.el.PropertyNotWritableException;

/**
 * Implementation of a Java EL EVALUATOR implemented for IDL interfaces
 *
 *
 */
public class IdlParamELResolver extends CafELResolver
{
    /**
     * Resolver constructor
     */
    public IdlParamELResolver()
    {
        super();
    }

    /**
     * Resolver constructor
     * @param readOnlyParam whether this resolver is read-only or not
     */
    public IdlParamELResolver(final boolean readOnlyParam)
    {
        super(readOnlyParam);
    }

    /**
     * Tells whether the resolver can "resolve" this property.
     * @param base The base element.
     * @return Whether this resolver handles this kind of element.
     */
    @Override
	protected boolean isResolvable(final Object base)
    {
        return (base != null) && (base instanceof InvocationContext);
    }

    /**
     * Tells whether the resolver can "resolve" this property.
     * @param base The first element to decypher.
     * @param property The next elements to decypher.
     * @return Whether this resolver handles this kind of element.
     */
    @Override
	protected boolean isResolvable(final ELContext context, final Object base, final Object property )
    {
        return ( isResolvable(base) && "param".equals(property)) || ((base == null) && (property.equals("idl")));
    }

    /**
     * Returns the invocation context for "idl" or the parameter map for "param".
     *
     * @param context The EL context to use.
     * @param base The invocation context, or null for "idl"
     * @param property "idl" or "param"
     * @return The resolved object, or null if none was found.
     */
    public Object getValue(final ELContext context, final Object base, final Object property )
    {
        if ( ! isResolvable(context,base,property) )
        {
            return null;
        }
        
        if ( LOG.isDebugEnabled() )
        {
        	String[] args = new String[2];
        	args[0] = ((property == null) ? null : property.toString());
        	args[1] = ((base == null) ? null : base.toString());
        	LOG.debug(MessageFormatter.formatMessage(null, "MAP010", args, MappingConstants.MAP_MESSAGES ));
        }

            

        Object result = null;
        MappingContext mapContext = (MappingContext)context.getContext(MappingContext.class);
		if((base == null) && (property.equals("idl")))
		{
			result = mapContext.getObject(InvocationContext.class);
			if(result == null)
			{
				result = new InvocationContextImpl();
			}
		}
		else if(isResolvable(context,base,property) && (property.equals("param")))
		{
			result = mapContext.getObject(ParameterMaps.class);
			if(result != null)
			{
				final ParameterMaps paramMaps = (ParameterMaps)result;
				result = paramMaps.getInterfaceParameterMap();
			}
			else
			{
		        result = mapContext.getObject(ParameterMap.class);
			}
			if(result == null)
			{
				context.setPropertyResolved(true);
                if(LOG.isWarnEnabled()) 
                {
                	LOG.warn(MessageFormatter.formatMessage(null, "MAP0052", null, MappingConstants.MAP_MESSAGES));
                }
			}
		}
        if ( result != null )
        {
            context.setPropertyResolved(true);
        }
        return result;
    }

    /**
     * Sets the request object, unsupported operation.
     *
     * @param context The EL context to use.
     * @param base The invocation context element
     * @param property The property name
     * @param value The value.
     * @throws PropertyNotWritableException Thrown for resolvable properties because this resolver is read-only.
     */
    public void setValue(final ELContext context, final Object base, final Object property, final Object value )
    {
        if ( isResolvable(context,base,property) )
        {
            throw new PropertyNotWritableException(MessageFormatter.formatMessage(null, "EXP_RSLVR0002", new Object[]{property, base}, MappingConstants.MAP_MESSAGES ));
        }
    }

}
