package com.galletro.el.expression;

import java.beans.FeatureDescriptor;
import java.util.Iterator;

import javax.el.ELContext;
import javax.el.ELResolver;

/**
 * Base class of the mapping resolvers. A subclass says which bases and properties it
 * resolves and implements <code>getValue</code> and <code>setValue</code>; this class answers
 * the type and read-only questions for those pairs, so that the expression engine can write
 * through the subclass (it asks for the type of a property before it sets it).
 */
public abstract class BaseELResolver extends ELResolver {

	private final boolean readOnly;

	public BaseELResolver() {
		this(false);
	}

	/**
	 * @param readOnly whether the properties this resolver resolves are read-only
	 */
	public BaseELResolver(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * @return whether this resolver handles properties of the given base
	 */
	protected abstract boolean isResolvable(Object base);

	/**
	 * @return whether this resolver handles the given property of the given base
	 */
	protected abstract boolean isResolvable(ELContext context, Object base, Object property);

	@Override
	public Class<?> getType(ELContext context, Object base, Object property) {
		if (isResolvable(context, base, property)) {
			context.setPropertyResolved(true);
			return Object.class;
		}
		return null;
	}

	@Override
	public boolean isReadOnly(ELContext context, Object base, Object property) {
		if (isResolvable(context, base, property)) {
			context.setPropertyResolved(true);
			return readOnly;
		}
		return false;
	}

	@Override
	public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {
		return null;
	}

	@Override
	public Class<?> getCommonPropertyType(ELContext context, Object base) {
		return isResolvable(base) ? Object.class : null;
	}
}
