/*
 * Turns a mapping XML element into a ConditionalMessageMapper. If the root element's own local
 * name is not a map type, each of its child elements is checked instead. Each element that matches
 * input, output or fault is parsed into a rule set by the shared AdaptersRuleSetParser and stored
 * on a new AdaptersMappingModel. Namespace declarations on the root are put into every non-null
 * mapping context only while parsing runs. The finished model is wrapped together with this
 * parser's executor.
 */
package com.galletro.caf.service.mapping.conditional;

import com.galletro.adapters.util.dom.DOMUtils;
import com.galletro.caf.context.CafConstants;
import com.galletro.caf.service.mapping.AbstractMappingParser;
import com.galletro.caf.service.mapping.AdaptersMappingModel;
import com.galletro.caf.service.mapping.AdaptersMappingModelImpl;
import com.galletro.caf.service.mapping.MessageMapper;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingManager;
import com.galletro.mapping.conditionalRule.model.AdaptersRuleSet;
import com.galletro.mapping.conditionalRule.processing.ConditionEvaluator;
import com.galletro.mapping.conditionalRule.processing.ConditionalRuleSetExecutor;
import com.galletro.mapping.conditionalRule.processing.ParserContext;
import com.galletro.mapping.conditionalRule.processing.impl.AdaptersRuleSetParser;
import com.galletro.mapping.conditionalRule.processing.impl.ConditionalRuleSetExecutorImpl;
import com.galletro.mapping.conditionalRule.processing.impl.ExpressionBasedConditionEvaluator;
import com.galletro.mapping.conditionalRule.processing.impl.ParserContextImpl;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConditionalMappingParser extends AbstractMappingParser {

	private static Log LOG = LogFactory.getLog(ConditionalMappingParser.class);
	
	/**
	 * Shared by the rule set parser and, when no executor is supplied, by the default executor, so
	 * both work against the same manager instance.
	 */
	private MappingManager mappingManager = new MappingManager();
	
	private AdaptersRuleSetParser mappingParser = new AdaptersRuleSetParser(mappingManager);
	
	private ConditionalRuleSetExecutor executor;

	
	/**
	 * 
	 * @param factoryHelper
	 * @param executor optional
	 */
	public ConditionalMappingParser(ExpressionContextFactoryHelper factoryHelper, ConditionalRuleSetExecutor executor)
	{
		super(factoryHelper);
		// A null executor selects the default one, which is built on the same mappingManager the
		// rule parser uses plus an expression-based condition evaluator; a supplied executor is
		// used as given.
		if (executor == null) {
			ConditionEvaluator conditionEvaluator = new ExpressionBasedConditionEvaluator();
			this.executor = new ConditionalRuleSetExecutorImpl(mappingManager, conditionEvaluator);
		} else {
			this.executor = executor;
		}
	}
	/**
	 * parse the mapping element and create a MessageMapper from it
	 * 
	 * @param mappingElement this element represents an XML document with the outer node name as "mapping" and
	 * one or more child elements "mapInput", "mapOutput" and "mapFault"
	 * @return MessageMapper
	 */
	public MessageMapper parse(Element mappingElement, MappingContext[] associatedContext)
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug(MessageFormatter.formatMessage(null, "MAP010", null, CafConstants.CAF_MESSAGES));
		}
		
		AdaptersMappingModel mappingModel = new AdaptersMappingModelImpl();
		
		//store the namespace map
		Map<String, String> nsMap = DOMUtils.getNamespaceDefinitions(mappingElement);
		// Kept on the model so that wrapModel can hand it on to the mapper.
		mappingModel.setNamespaceMap(nsMap);
		
        // Add a global entry with namespaces into the mapping context
        if(nsMap != null && !nsMap.isEmpty()){
	        // associatedContext must be non-null when the root declares namespaces, while null
	        // slots inside it are skipped; the entry lives only for the duration of parsing.
	        for (int i =0; i < associatedContext.length; i++) {
	        	if (associatedContext[i] != null)
	        		associatedContext[i].addObject("GLOBAL_NAMESPACE_MAP", nsMap);
	        }
        }
        
		//parse the rules	
		String elementName = mappingElement.getLocalName();
		// The context array is indexed by map type, so it needs an entry at 0, 1 or 2 for each
		// type present; for example, a lone mapFault root reads associatedContext[2].
		int index = handleElementName(elementName);
		if (index != -1) {
			parseRules(mappingModel, mappingElement, index, associatedContext[index]);
		} else {
			// The root is a container here: only its direct element children are examined, text
			// and comment nodes are skipped, and children with other names are ignored without
			// error.
			NodeList nodes = mappingElement.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node n = nodes.item(i);
				if (n instanceof Element) {
					Element elm = (Element) n;
					String elmName = elm.getLocalName();
					index = handleElementName(elmName);
					if (index != -1)
						parseRules(mappingModel, elm, index, associatedContext[index]);
				}
			}
		}
		// remove the namespace entry after parsing
        if(nsMap != null && !nsMap.isEmpty()){
			// Removal mirrors the addition above, so the shared contexts no longer hold this
			// mapping's namespaces once parse returns.
			for (int i =0; i < associatedContext.length; i++) {
				if (associatedContext[i] != null)
					associatedContext[i].delObject("GLOBAL_NAMESPACE_MAP");
			}
        }
		return wrapModel(mappingModel);
	}
	
	
	// mapType: 0 = input, 1 = output, 2 = fault
	public void parseRules(AdaptersMappingModel mappingModel, Element mapRulesElement, 
						int mapType, MappingContext mapContext) {
		
		// A fresh ParserContext for each rule set carries the mapping context of the type being
		// parsed, keyed by the MappingContext class.
		ParserContext parserContext = new ParserContextImpl();
		parserContext.putObject(MappingContext.class, mapContext);
		AdaptersRuleSet ruleSet = mappingParser.parseRuleSet(mapRulesElement, parserContext);
		// Any value other than 0, 1 or 2 still parses the rule set but stores it nowhere.
		if (mapType == 0)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug(MessageFormatter.formatMessage(null, "MAP011", null, CafConstants.CAF_MESSAGES));
			}
			
			mappingModel.setInputRuleSet(ruleSet);
		}
		else if (mapType == 1)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug(MessageFormatter.formatMessage(null, "MAP012", null, CafConstants.CAF_MESSAGES));
			}
			
			mappingModel.setOutputRuleSet(ruleSet);
		}
		else if (mapType == 2)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug(MessageFormatter.formatMessage(null, "MAP013", null, CafConstants.CAF_MESSAGES));
			}
			
			//get the fault name
			String name = mapRulesElement.getAttribute("name");
			// Fault rule sets are keyed by the element's name attribute, so one model can hold
			// several mapFault sections.
			mappingModel.setFaultRuleSet(name, ruleSet);
		}
	}
	/**
	 * helper to handle the element name
	 * 
	 * @param name
	 * @return 0 for input, 1 for output, 2 for fault, -1 otherwise
	 */
	private int handleElementName(String name)
	{
		// Matching is exact and case-sensitive on the local name: "mapOutput" gives 1, and
		// "MapOutput" gives -1.
		int i = -1;
		if (name.equals("mapInput"))
		{
			i = 0;
		}
		else if (name.equals("mapOutput"))
		{
			i = 1;
		}
		else if (name.equals("mapFault"))
		{
			i = 2;
		}
		return i;
	}
	
	/**
	 * wrap the model in a MessageMapper implementation
	 */
	private ConditionalMessageMapper wrapModel(AdaptersMappingModel mappingModel) {

		// Every mapper built by this parser receives the same executor instance.
		ConditionalMessageMapper messageMapper = new ConditionalMessageMapper(mappingModel, executor);
		messageMapper.setNamespaceMap(mappingModel.getNamespaceMap());
		return messageMapper;
	}

}
