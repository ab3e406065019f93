package com.galletro.caf.service.mapping;

import com.galletro.adapters.util.dom.DOMUtils;
import com.galletro.adapters.util.dom.DocumentUtil;
import com.galletro.adapters.util.dom.UtilException;
import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.MappingELContext;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingException;
import com.galletro.el.mapping.MappingManager;
import com.galletro.mapping.service.MappingModel;
import com.galletro.mapping.service.MappingParser;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * This is the default Mapping Parser.
 * It stores the parse output as a MessageMapper.
 */
public class DefaultMappingParser implements MappingParser {
	private static Log LOG = LogFactory.getLog(DefaultMappingParser.class);
	private static final String PROPERTY = "property";
	private static final String MAP_NAME = "name";
	private static final String MAP_TYPE = "type";
	private static final String MAP_INPUT = "mapInput";
	private static final String MAP_OUTPUT = "mapOutput";
	private static final String MAP_FAULT = "mapFault";
	private static final String GLOBAL_NAMESPACE_MAP = "GLOBAL_NAMESPACE_MAP";
    private ExpressionContextFactoryHelper helper;   
	
    public	DefaultMappingParser(ExpressionContextFactoryHelper helper)
	{	this.helper = helper;
	}

    
    /**
	 * Parse the given mapping file.
	 * 
	 * @return a MapperModel, or null if the file was not parsed.
	 */
	public MappingModel parseFile(String mappingFileUrl, Object metadata) {
		
		if(mappingFileUrl == null)
			return null; // It may happen that no mapping file has been given
		// parse the file and return the mapping model.
		MappingContext[] mappingContexts = initialiseMappingContexts(metadata);
		
		return parse(mappingFileUrl,mappingContexts);
		
	}
	
	/**
	 * Parse the given XML String.
	 * 
	 * @return a MapperModel, or null if the String was not parsed.
	 */
	public MappingModel parseXMLString(String mappingXML, Object metadata) {
		if(mappingXML == null)
			return null; // It may happen that no mapping XML has been given
		
		// parse and return the mapping model.
		MappingContext[] mappingContexts = initialiseMappingContexts(metadata);

		return parseXML(mappingXML,mappingContexts);		
	}

	private MappingContext[] initialiseMappingContexts(Object metadata) {
		MappingContext[] mappingContexts = {null, null, null};
		if( metadata instanceof MappingELContext ) {
			for(int i=0; i<2; i++){
				mappingContexts[i] = new MappingContext();
				mappingContexts[i].setExpressionContextFactoryHelper(helper);
			}
			
			MappingELContext mapServiceContext = (MappingELContext) metadata;
		
			// Input
			mappingContexts[0].setSourceResolvers(mapServiceContext.getInputSourceResolverGroup());			
			mappingContexts[0].setSourceVariables(mapServiceContext.getInputSourceVariableGroup());			
			mappingContexts[0].setSourceMethods(mapServiceContext.getInputSourceMethodGroup());			
			mappingContexts[0].setTargetResolvers(mapServiceContext.getServiceType());
	
			// Output
			mappingContexts[1].setSourceResolvers(mapServiceContext.getServiceType());
			mappingContexts[1].setTargetResolvers(mapServiceContext.getOutputTargetResolverGroup());	
			mappingContexts[1].setTargetVariables(mapServiceContext.getOutputTargetVariableGroup());	
			mappingContexts[1].setTargetMethods(mapServiceContext.getOutputTargetMethodGroup());	
			
			// Fault
			mappingContexts[2] = mappingContexts[1];
			
		}
		return mappingContexts;
	}

	/*
	 * Parses the given mapping element using freshly initialised mapping contexts.
	 */
	public MappingModel parseElement(Element mappingString, Object metadata) {
		// let's initialise the mapping contexts that we're going to use
		MappingContext[] mappingContexts = initialiseMappingContexts(metadata);
		return parse(mappingString, mappingContexts);
	}
	
	
	/*
	 * Parse a given MappingElement into 3 maps, one each for the input, output and fault.
	 */
	public static MessageMapper parse(Element mappingElement,  MappingContext[] mapContext) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(MessageFormatter.formatMessage(null,
					"MAP010",null,CafConstants.CAF_MESSAGES));
		}
		MessageMapper msgMapper = new DefaultMessageMapper();
		NodeList nodes;
		int index;
		
		// Retrieve namespaceMap from mapping element
		Map<String, String> nsMap = DOMUtils.getNamespaceDefinitions(mappingElement);
		msgMapper.setNamespaceMap(nsMap);
		
		
		// 	process all the child nodes of this mapping element
		nodes = mappingElement.getChildNodes();
		for (int i=0; i < nodes.getLength() ;i++) {
			Node n = nodes.item(i);
			if (n instanceof Element) {
				Element elm = (Element)n;
				String elmName = elm.getLocalName();
				if (elmName.equals(MAP_INPUT))
					// get mapping rules for input stage
					index=0;
				else if (elmName.equals(MAP_OUTPUT))
					// get mapping rules for output stage
					index=1;
				else if (elmName.equals(MAP_FAULT))
					// get mapping rules for fault stage
					index=2;
				else
					continue;
				
				// Add namespaceMap to MappingContext
				if (nsMap != null && !nsMap.isEmpty() && mapContext[index] != null) {
					mapContext[index].addObject(GLOBAL_NAMESPACE_MAP, nsMap);
				}    
				
				parseRules(msgMapper,elm,index,mapContext[index]);
				if (mapContext[index] != null) {
				    mapContext[index].delObject(GLOBAL_NAMESPACE_MAP);
				}
			}
		}
		return msgMapper;
	}
	

	
	/**
	 * Parse the mapping rules in the given mapping XML element and perform the 
	 * corresponding operation
	 */
	public static void parseRules(MessageMapper msgMapper, Element mapRulesElement, int mapType, MappingContext mapContext) {
		Properties properties = new Properties();
		NodeList nodes = mapRulesElement.getChildNodes();
		String name = mapRulesElement.getAttribute(MAP_NAME);

		for (int i=0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element) {
				Element elm = (Element)n;
				String elmName = elm.getLocalName();
				if (elmName.equals(PROPERTY)) {
					properties.setProperty(elm.getAttribute("name"), elm.getAttribute("value"));
				} else {
					// we've reached an element block so deal with it
					Element ruleElem = elm;
					String ruleType = ruleElem.getAttribute(MAP_TYPE);
					if(ruleType == null || ruleType.length() < 1){
						LOG.info(MessageFormatter.formatMessage(null,"MAP005",new String[]{null,null},CafConstants.CAF_MESSAGES));
					}
					
					try {
						if(mapType == 0) { 
							//  if this is the input mapping block
							if (LOG.isDebugEnabled()) {
							    LOG.debug(MessageFormatter.formatMessage(null, "MAP011", null, CafConstants.CAF_MESSAGES));
							}
							MappingManager mappingManager = 
								msgMapper.getInputMappingManager(ruleType);
							// create the object model of the mapping beneath it
							mappingManager.createMap(ruleElem,mapContext);				
						} else if (mapType == 1){
							//  if this is the output mapping block
							if (LOG.isDebugEnabled()) {
								LOG.debug(MessageFormatter.formatMessage(null, "MAP012", null, CafConstants.CAF_MESSAGES));
							}
							MappingManager mappingManager = 
								msgMapper.getOutputMappingManager(ruleType);
							// create the object model of the mapping beneath it
							mappingManager.createMap(ruleElem,mapContext);
						} else if (mapType == 2){
							//  if this is the fault mapping block 
							if (LOG.isDebugEnabled()) {
								LOG.debug(MessageFormatter.formatMessage(null, "MAP013", null, CafConstants.CAF_MESSAGES));
							}
							MappingManager mappingManager = 
								msgMapper.getFaultMappingManager(name, ruleType);
							// create the object model of the mapping beneath it
							mappingManager.createMap(ruleElem,mapContext);
						}
					} catch (MappingException e) {
						LOG.error(MessageFormatter.formatMessage(null, "MAP016", null, CafConstants.CAF_MESSAGES),e);
					}
				}
			}
		}
		msgMapper.setProperties(properties, mapType);
	}
	/*
	 * Parses the mapping file at the given location; returns null if it cannot be read.
	 */
	public static MessageMapper parse(String fileUrl,  MappingContext[] mapContext) {
		Element element = null;
		Document document;
		
		try {
			document = DocumentUtil.getDocumentFromFile(fileUrl);
			element = document.getDocumentElement();
			return parse(element, mapContext);
		} catch (UtilException e) {
			if(LOG.isDebugEnabled()){
				LOG.debug(MessageFormatter.formatMessage(null, "MAP016",null,CafConstants.CAF_MESSAGES),e);
			}
		}
		return null;
	}
	/*
	 * Parses the given mapping XML string; returns null if it cannot be read.
	 */
	private MessageMapper parseXML(String mappingXML,
	                               MappingContext[] mappingContexts) {
		Element element = null;
		Document document;
		
		try {
			document = DocumentUtil.getDocument(mappingXML);
			element = document.getDocumentElement();
			return parse(element, mappingContexts);
		} catch (UtilException e) {
			if(LOG.isDebugEnabled()){
				LOG.debug(MessageFormatter.formatMessage(null, "MAP016",null,CafConstants.CAF_MESSAGES),e);
			}
		}
		return null;
	}
}
