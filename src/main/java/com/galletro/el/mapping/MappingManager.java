package com.galletro.el.mapping;

import com.galletro.adapters.util.dom.DOMUtils;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.ELUtils;
import com.galletro.el.mapping.log.RulesLogMessageMap;
import com.galletro.el.mapping.model.RuleInfo;
import com.galletro.el.util.MappingConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Parses and runs mapping rules. A rule block is an element with a <code>type</code> attribute
 * (the rule type, such as INTERFACE_PARAM) holding <code>rule</code> elements; each rule reads
 * the value of its <code>source</code> expression and assigns it to the target its
 * <code>target</code> expression names:
 * 
 * <pre>
 * &lt;rules type="INTERFACE_PARAM"&gt;
 *   &lt;rule source="${PRG_RS_REQUEST_MESSAGE.operationName}" target="${idl.param.op}"/&gt;
 * &lt;/rules&gt;
 * </pre>
 * 
 * A rule is evaluated with the expression setup of the mapping context it was parsed with (or,
 * if that has none, of the one it runs with), over the objects of the one it runs with. When a
 * rule fails, the error is recorded in the message log of the run, if there is one, and the
 * next rule runs; otherwise the error is thrown.
 */
public class MappingManager {

	public static final String RULE = "rule";
	public static final String SOURCE = "source";
	public static final String TARGET = "target";
	public static final String TYPE = "type";

	private final List<Object> rules = new ArrayList<Object>();

	/**
	 * Parses a rule block and keeps its rules for {@link #executeMap(MappingContext)}.
	 * 
	 * @param ruleBlock the rule block element
	 * @param parseContext the mapping context whose expression setup the rules use, may be null
	 */
	public void createMap(Element ruleBlock, MappingContext parseContext) throws MappingException {
		rules.addAll(parseRules(ruleBlock, parseContext));
	}

	/**
	 * Runs the rules kept by {@link #createMap(Element, MappingContext)}, in document order.
	 */
	public void executeMap(MappingContext mappingContext) {
		for (Object rule : rules) {
			executeRule(rule, mappingContext, mappingContext.getLogMapForRules());
		}
	}

	/**
	 * Parses the rules of a rule block.
	 * 
	 * @return the parsed rules, to be run by {@link #executeRule(Object, MappingContext, RulesLogMessageMap)}
	 */
	public List<Object> parseRules(Element ruleBlock, MappingContext parseContext) throws MappingException {
		String ruleType = ruleBlock.getAttribute(TYPE);
		List<Object> parsed = new ArrayList<Object>();
		for (Element elm : DOMUtils.childElements(ruleBlock)) {
			String name = DOMUtils.localName(elm);
			if (!RULE.equals(name)) {
				throw new MappingException(MessageFormatter.formatMessage(null, "MAP0061",
						new Object[] { name, ruleType }, MappingConstants.MAP_MESSAGES));
			}
			if (!elm.hasAttribute(SOURCE) || !elm.hasAttribute(TARGET)) {
				throw new MappingException(MessageFormatter.formatMessage(null, "MAP0062",
						new Object[] { ruleType }, MappingConstants.MAP_MESSAGES));
			}
			RuleInfo info = new RuleInfo(ruleType, elm.getAttribute(SOURCE), elm.getAttribute(TARGET));
			parsed.add(new Rule(info, parseContext));
		}
		return parsed;
	}

	/**
	 * Runs one parsed rule.
	 * 
	 * @param logMap where an error of the rule is recorded; null to throw it
	 */
	public void executeRule(Object rule, MappingContext mappingContext, RulesLogMessageMap logMap) {
		Rule r = (Rule) rule;
		MappingContext setup = mappingContext;
		if (r.parseContext != null && r.parseContext.getExpressionContextFactoryHelper() != null) {
			setup = r.parseContext;
		}
		try {
			Object value = ELUtils.evaluateExpression(r.info.getSource(), setup.createELContext(mappingContext, true),
					Object.class);
			ELUtils.setExpressionValue(r.info.getTarget(), value, setup.createELContext(mappingContext, false));
		} catch (RuntimeException e) {
			if (logMap == null) {
				throw e;
			}
			String message = MessageFormatter.formatMessage(null, "MAP0060",
					new Object[] { r.info, e.getMessage() }, MappingConstants.MAP_MESSAGES);
			logMap.addRuleMessage(r.info, new LogMessageInfo(message, e));
		}
	}

	/** A parsed rule with the mapping context it was parsed with. */
	private static final class Rule {
		private final RuleInfo info;
		private final MappingContext parseContext;

		Rule(RuleInfo info, MappingContext parseContext) {
			this.info = info;
			this.parseContext = parseContext;
		}
	}
}
