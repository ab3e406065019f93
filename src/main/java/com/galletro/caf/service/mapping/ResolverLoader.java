package com.galletro.caf.service.mapping;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.service.expression.el.IdlParamELResolver;
import com.galletro.caf.service.expression.el.ParameterMapResolver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The expression setup a mapping framework uses when its init context gives none: one resolver
 * group, named "idl", that reads and writes the operation's parameters
 * (<code>${idl.param.name}</code>), and no functions.
 */
public class ResolverLoader {

	public Map<String, List<?>> loadResolversGenericMap() {
		List<Object> idlResolvers = new ArrayList<Object>();
		idlResolvers.add(new IdlParamELResolver());
		idlResolvers.add(new ParameterMapResolver());
		Map<String, List<?>> groups = new HashMap<String, List<?>>();
		groups.put(CafConstants.IDL, idlResolvers);
		return groups;
	}

	public Map<String, Map<String, Method>> loadMethods() {
		return null;
	}
}
