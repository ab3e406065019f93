package com.galletro.mapping.conditionalRule.processing.impl;

import com.galletro.adapters.util.dom.DOMUtils;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.mapping.MappingException;
import com.galletro.el.mapping.MappingManager;
import com.galletro.el.util.MappingConstants;
import com.galletro.mapping.conditionalRule.model.AdaptersRuleSet;
import com.galletro.mapping.conditionalRule.model.ConditionalBlockInfo;
import com.galletro.mapping.conditionalRule.model.impl.AdaptersRuleSetImpl;
import com.galletro.mapping.conditionalRule.processing.ParserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * Parses a mapping stage (<code>mapInput</code>, <code>mapOutput</code> or <code>mapFault</code>)
 * into an {@link AdaptersRuleSet}. Its children are <code>property</code> elements (name, value),
 * rule blocks (see {@link MappingManager}) and, in the conditional namespace,
 * <code>conditionalRuleSet</code> elements: one <code>if</code>, any <code>elseIf</code> and an
 * optional <code>else</code>, the first two with a <code>condition</code> attribute; each holds
 * rule blocks and nested conditional rule sets. Rule blocks that cannot be parsed are logged and
 * left out.
 */
public class AdaptersRuleSetParser {

	public static final String CONDITIONAL_NS = "http://www.galletro.com/1PA/conditional/1.0";
	public static final String CONDITIONAL_RULE_SET = "conditionalRuleSet";
	public static final String CONDITION = "condition";
	public static final String PROPERTY = "property";

	private static final Log LOG = LogFactory.getLog(AdaptersRuleSetParser.class);

	private final MappingManager mappingManager;

	public AdaptersRuleSetParser(MappingManager mappingManager) {
		this.mappingManager = mappingManager;
	}

	/**
	 * @param mapStage the stage element
	 * @param parserContext may hold the mapping context (key MappingContext.class) whose
	 *        expression setup the rules use
	 */
	public AdaptersRuleSet parseRuleSet(Element mapStage, ParserContext parserContext) {
		MappingContext mappingContext = null;
		if (parserContext != null) {
			mappingContext = (MappingContext) parserContext.getObject(MappingContext.class);
		}
		return parseBlock(mapStage, mappingContext, true);
	}

	private AdaptersRuleSetImpl parseBlock(Element parent, MappingContext mappingContext, boolean stage) {
		AdaptersRuleSetImpl ruleSet = new AdaptersRuleSetImpl();
		Properties properties = null;
		for (Element elm : DOMUtils.childElements(parent)) {
			String name = DOMUtils.localName(elm);
			if (CONDITIONAL_NS.equals(elm.getNamespaceURI())) {
				if (CONDITIONAL_RULE_SET.equals(name)) {
					ruleSet.getConditionalRuleSets().add(parseConditionalRuleSet(elm, mappingContext));
				} else {
					LOG.warn(MessageFormatter.formatMessage(null, "MAP0064", new Object[] { name },
							MappingConstants.MAP_MESSAGES));
				}
			} else if (PROPERTY.equals(name)) {
				if (!stage) {
					LOG.warn(MessageFormatter.formatMessage(null, "MAP0064", new Object[] { name },
							MappingConstants.MAP_MESSAGES));
					continue;
				}
				if (properties == null) {
					properties = new Properties();
				}
				properties.setProperty(elm.getAttribute("name"), elm.getAttribute("value"));
			} else {
				try {
					ruleSet.getRules().addAll(mappingManager.parseRules(elm, mappingContext));
				} catch (MappingException e) {
					LOG.error(MessageFormatter.formatMessage(null, "MAP0065", new Object[] { name },
							MappingConstants.MAP_MESSAGES), e);
				}
			}
		}
		ruleSet.setProperties(properties);
		return ruleSet;
	}

	private List<ConditionalBlockInfo> parseConditionalRuleSet(Element set, MappingContext mappingContext) {
		List<ConditionalBlockInfo> blocks = new ArrayList<ConditionalBlockInfo>();
		for (Element elm : DOMUtils.childElements(set)) {
			String name = DOMUtils.localName(elm);
			if (ConditionalBlockInfo.IF.equals(name) || ConditionalBlockInfo.ELSE_IF.equals(name)) {
				blocks.add(new ConditionalBlockInfo(name, elm.getAttribute(CONDITION),
						parseBlock(elm, mappingContext, false)));
			} else if (ConditionalBlockInfo.ELSE.equals(name)) {
				blocks.add(new ConditionalBlockInfo(name, null, parseBlock(elm, mappingContext, false)));
			} else {
				LOG.warn(MessageFormatter.formatMessage(null, "MAP0064", new Object[] { name },
						MappingConstants.MAP_MESSAGES));
			}
		}
		return blocks;
	}
}
