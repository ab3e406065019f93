package com.galletro.mapping.service;

import org.w3c.dom.Element;

/**
 * Parses a mapping document into a {@link MappingModel}.
 */
public interface MappingParser {

	public MappingModel parseFile(String mappingFileUrl, Object metadata);

	public MappingModel parseXMLString(String mappingXML, Object metadata);

	public MappingModel parseElement(Element mappingElement, Object metadata);
}
