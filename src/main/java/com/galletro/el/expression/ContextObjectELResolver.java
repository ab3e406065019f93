package com.galletro.el.expression;

import com.galletro.el.mapping.MappingContext;

import javax.el.ELContext;

/**
 * Resolves a top-level name to the object that the {@link MappingContext} of the EL context
 * holds under that name, and writes a top-level name into it. This makes the objects of a
 * mapping context (the request message, properties of the exchange, ...) reachable from
 * expressions, and lets an expression leave a new object for later rules.
 */
public class ContextObjectELResolver extends BaseELResolver {

	protected boolean isResolvable(Object base) {
		return base == null;
	}

	protected boolean isResolvable(ELContext context, Object base, Object property) {
		MappingContext mapCtx = getMappingContext(context);
		return base == null && property instanceof String && mapCtx != null
				&& mapCtx.getObjectMap().containsKey(property);
	}

	@Override
	public Object getValue(ELContext context, Object base, Object property) {
		if (!isResolvable(context, base, property)) {
			return null;
		}
		context.setPropertyResolved(true);
		return getMappingContext(context).getObject(property);
	}

	@Override
	public void setValue(ELContext context, Object base, Object property, Object value) {
		MappingContext mapCtx = getMappingContext(context);
		if (base == null && property instanceof String && mapCtx != null) {
			mapCtx.addObject(property, value);
			context.setPropertyResolved(true);
		}
	}

	private MappingContext getMappingContext(ELContext context) {
		return (MappingContext) context.getContext(MappingContext.class);
	}
}
