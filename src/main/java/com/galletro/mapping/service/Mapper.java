package com.galletro.mapping.service;

import com.galletro.el.mapping.MappingException;

/**
 * Runs a mapping model over an object.
 */
public interface Mapper {

	/** The stage of a mapping. */
	public enum MAPPING_TYPE {
		INPUT, OUTPUT, FAULT
	}

	/**
	 * @param model the mapping model; if null, the mapper parses the one its context names
	 * @param objToMap the object to map
	 * @param context the objects the mapping works with
	 * @param type the stage to run
	 * @return the result of the mapping
	 */
	public Object executeMapping(MappingModel model, Object objToMap, Object context, MAPPING_TYPE type)
			throws MappingException;
}
