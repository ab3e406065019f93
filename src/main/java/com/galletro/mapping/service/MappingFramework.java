package com.galletro.mapping.service;

import com.galletro.el.mapping.MappingException;

/**
 * A mapping framework: the parsers and mappers of one kind of mapping, under an id.
 */
public interface MappingFramework {

	public String getId();

	public void init(Object config) throws MappingException;

	public MappingParser getMappingParser() throws MappingException;

	public Mapper getMapper() throws MappingException;

	public void cleanup();
}
