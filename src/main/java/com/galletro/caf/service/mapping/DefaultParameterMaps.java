package com.galletro.caf.service.mapping;

import com.galletro.caf.context.CafConstants;

import java.util.Map;

/**
 * View of a map of parameter maps by rule type. The interface parameter map is created and
 * registered in the map when it is missing, so that expressions can write into it; with no map
 * there is none.
 */
public class DefaultParameterMaps implements ParameterMaps {

	private final Map<String, ParameterMap> maps;

	/**
	 * @param maps the parameter maps by rule type (kept, not copied), may be null
	 */
	public DefaultParameterMaps(Map<String, ParameterMap> maps) {
		this.maps = maps;
	}

	public ParameterMap getInterfaceParameterMap() {
		if (maps == null) {
			return null;
		}
		ParameterMap map = maps.get(CafConstants.INTERFACE_PARAM);
		if (map == null) {
			map = new DefaultParameterMap();
			maps.put(CafConstants.INTERFACE_PARAM, map);
		}
		return map;
	}
}
