package com.galletro.mapping.service;

/**
 * A parsed mapping, as a {@link MappingParser} returns it and a {@link Mapper} runs it.
 */
public interface MappingModel {
}
