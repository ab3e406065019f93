package com.galletro.mapping.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of the mapping frameworks of the process, by id, with a default one. Setting the
 * default also registers it under its id, unless a framework is registered under that id already.
 */
public class MappingService {

	private static final MappingService INSTANCE = new MappingService();

	private final Map<String, MappingFramework> frameworks = new HashMap<String, MappingFramework>();
	private MappingFramework defaultFramework;

	public static MappingService getInstance() {
		return INSTANCE;
	}

	public synchronized MappingFramework getMappingFramework(String id) {
		return frameworks.get(id);
	}

	public synchronized void addMappingFramework(MappingFramework framework) {
		frameworks.put(framework.getId(), framework);
	}

	public synchronized MappingFramework getDefaultMappingFramework() {
		return defaultFramework;
	}

	public synchronized void setDefaultMappingFramework(MappingFramework framework) {
		defaultFramework = framework;
		if (framework != null && !frameworks.containsKey(framework.getId())) {
			frameworks.put(framework.getId(), framework);
		}
	}
}
