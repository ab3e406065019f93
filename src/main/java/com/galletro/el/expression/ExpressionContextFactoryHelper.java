package com.galletro.el.expression;

import com.galletro.el.mapping.MappingContext;

import de.odysseus.el.util.SimpleContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.el.ArrayELResolver;
import javax.el.BeanELResolver;
import javax.el.CompositeELResolver;
import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.ListELResolver;
import javax.el.MapELResolver;
import javax.el.ResourceBundleELResolver;

/**
 * Holds named groups of resolvers, variables and functions and builds the EL contexts that
 * mapping expressions are evaluated in. A context is built from a choice of group names (a null
 * choice takes every group); its resolver chain is the chosen groups' resolvers, then the
 * objects of the mapping context by name ({@link ContextObjectELResolver}), then the standard
 * array, list, map, resource bundle and bean resolvers. A function is registered under its key,
 * written <code>prefix:name</code> (or <code>name</code> for no prefix).
 */
public class ExpressionContextFactoryHelper {

	private Map<String, List<?>> resolvers;
	private Map<String, Map<String, Object>> variables;
	private Map<String, Map<String, Method>> methods;

	public void setResolvers(Map<String, List<?>> resolvers) {
		this.resolvers = resolvers;
	}

	/**
	 * @return the resolver groups, or null if none were set
	 */
	public Map<String, List<?>> getResolvers() {
		return resolvers;
	}

	public void setVariables(Map<String, Map<String, Object>> variables) {
		this.variables = variables;
	}

	public void setMethods(Map<String, Map<String, Method>> methods) {
		this.methods = methods;
	}

	/**
	 * Builds an EL context for the given mapping context.
	 * 
	 * @param mappingContext the mapping context the resolvers work on (may be null)
	 * @param resolverGroups the resolver groups to use, null for all
	 * @param variableGroups the variable groups to use, null for all
	 * @param methodGroups the function groups to use, null for all
	 */
	public ELContext createELContext(MappingContext mappingContext, String[] resolverGroups,
			String[] variableGroups, String[] methodGroups) {
		CompositeELResolver resolver = new CompositeELResolver();
		for (List<?> group : select(resolvers, resolverGroups)) {
			for (Object r : group) {
				if (r instanceof ELResolver) {
					resolver.add((ELResolver) r);
				}
			}
		}
		resolver.add(new ContextObjectELResolver());
		resolver.add(new ArrayELResolver());
		resolver.add(new ListELResolver());
		resolver.add(new MapELResolver());
		resolver.add(new ResourceBundleELResolver());
		resolver.add(new BeanELResolver());

		SimpleContext context = new SimpleContext(resolver);
		for (Map<String, Object> group : select(variables, variableGroups)) {
			for (Map.Entry<String, Object> var : group.entrySet()) {
				context.setVariable(var.getKey(),
						ELUtils.getExpressionFactory().createValueExpression(var.getValue(), Object.class));
			}
		}
		for (Map<String, Method> group : select(methods, methodGroups)) {
			for (Map.Entry<String, Method> function : group.entrySet()) {
				String key = function.getKey();
				int colon = key.indexOf(':');
				context.setFunction(colon < 0 ? "" : key.substring(0, colon), key.substring(colon + 1),
						function.getValue());
			}
		}
		context.putContext(MappingContext.class, mappingContext);
		return context;
	}

	private static <T> List<T> select(Map<String, T> groups, String[] names) {
		List<T> selected = new ArrayList<T>();
		if (groups == null) {
			return selected;
		}
		if (names == null) {
			selected.addAll(groups.values());
			return selected;
		}
		for (String name : names) {
			T group = groups.get(name);
			if (group != null) {
				selected.add(group);
			}
		}
		return selected;
	}
}
