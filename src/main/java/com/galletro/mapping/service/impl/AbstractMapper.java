package com.galletro.mapping.service.impl;

import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingFramework;
import com.galletro.mapping.service.MappingModel;
import com.galletro.mapping.service.MappingParser;

import org.w3c.dom.Element;

/**
 * The steps of a mapping run: a new mapping context is filled from the context and the object to
 * map, the model is parsed if none was given (from the context's XML element, else its mapping
 * file), the stage runs, and the response is built from the mapping context.
 * 
 * @param <C> the type of the context
 * @param <R> the type of the response
 */
public abstract class AbstractMapper<C, R> implements Mapper {

	private final MappingFramework mappingFramework;

	public AbstractMapper(MappingFramework mappingFramework) {
		this.mappingFramework = mappingFramework;
	}

	protected MappingFramework getMappingFramework() {
		return mappingFramework;
	}

	@SuppressWarnings("unchecked")
	public R executeMapping(MappingModel model, Object objToMap, Object context, Mapper.MAPPING_TYPE type)
			throws MappingException {
		C ctx = (C) context;
		MappingContext mappingContext = newMappingContext();
		populateMappingContext(ctx, mappingContext);
		populateInputData(objToMap, mappingContext);
		if (model == null) {
			model = parseModel(ctx);
		}
		executeMapping(model, type, mappingContext);
		return populateMappingResponse(model, mappingContext, ctx);
	}

	private MappingModel parseModel(C context) throws MappingException {
		MappingParser parser = getMappingFramework().getMappingParser();
		Object parserContext = getMappingParserContext(context);
		Element xml = getXMLMapping(context);
		if (xml != null) {
			return parser.parseElement(xml, parserContext);
		}
		String file = getMappingFile(context);
		if (file != null) {
			return parser.parseFile(file, parserContext);
		}
		return null;
	}

	protected MappingContext newMappingContext() {
		return new MappingContext();
	}

	/**
	 * @return the metadata handed to the parser
	 */
	protected Object getMappingParserContext(C context) {
		return null;
	}

	protected abstract void populateMappingContext(C context, MappingContext mappingContext);

	protected abstract void populateInputData(Object objToMap, MappingContext mappingContext);

	protected abstract void executeMapping(MappingModel model, Mapper.MAPPING_TYPE type, MappingContext mappingContext);

	protected abstract String getMappingFile(C context);

	protected abstract Element getXMLMapping(C context) throws MappingException;

	protected abstract R populateMappingResponse(MappingModel model, MappingContext mappingContext, C context);
}
