/*
 * Writes a Spring bean file to a temporary file and loads it once per class through the archive
 * application context. It then runs the strategy bean on a fresh Camel exchange per call. Each run
 * sets the exchange properties and an optional mode object, then reads the mapped values back from
 * the message body as a map of Parameter objects. The tests check that base rules run before the
 * stage rules, which branch is chosen, that each rule set keeps its own rule bean type, and that a
 * condition that cannot be resolved fails the run.
 */
package com.galletro.adapters.v2.binding.strategy.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.caf.conditionalRule.model.RuleSetBean;
import com.galletro.caf.context.impl.DefaultSpringRelatedContext;
import com.galletro.caf.exception.CafException;
import com.galletro.caf.service.mapping.Parameter;
import com.galletro.caf.service.spring.CafFileSystemXmlApplicationContext;
import com.galletro.caf.v2.binding.strategy.cafProcessor.StrategyMode;
import com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl.BindingRule;
import com.galletro.caf.v2.binding.strategy.impl.DefaultStrategyContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Binding rules written with the ruleSet and bindingRuleSet elements, loaded through the archive
 * Spring context and run by DefaultRuleBasedStrategy: base rules first, then the branch whose
 * condition holds.
 */
public class DefaultRuleBasedStrategyTest {

	/**
	 * The three slots are the source value type, the source value and the target value. The target
	 * is always the Camel body, and the tests read each result back from the body under its target
	 * value.
	 */
	private static final String RULE = "<cr:ruleBean><br:bindingRule><br:from valueType=\"%s\" value=\"%s\"/>"
			+ "<br:to valueType=\"CAMEL_BODY\" value=\"%s\"/></br:bindingRule></cr:ruleBean>";

	/** The processor strategy and the rule engine properties of a DefaultRuleBasedStrategy bean. */
	public static final String DELEGATES = "<property name=\"processorStrategy\"><bean class=\"com.galletro.adapters.v2.binding.strategy.impl.DefaultMappingBindingStrategy\">"
			+ "<property name=\"bindingConvertor\"><bean class=\"com.galletro.adapters.v2.binding.strategy.impl.CamelBindingConvertor\"/></property>"
			+ "</bean></property>"
			+ "<property name=\"bindingRuleEngine\"><bean class=\"com.galletro.caf.ruleEngine.impl.DefaultConditionalRuleEngine\">"
			+ "<property name=\"ruleExecutor\"><bean class=\"com.galletro.caf.v2.binding.strategy.conditionalRule.impl.BindingRuleExecutor\"/></property>"
			+ "</bean></property>";

	/**
	 * Shared by every test: built in load and closed in close.
	 */
	private static CafFileSystemXmlApplicationContext context;

	@BeforeClass
	public static void load() throws Exception {
		File xml = File.createTempFile("rules", ".xml");
		// The file goes only when the JVM exits, so it stays readable for the whole class.
		xml.deleteOnExit();
		Writer w = new OutputStreamWriter(new FileOutputStream(xml), "UTF-8");
		// inRules holds a rule, a conditional set on mode, a rule copying the prio exchange
		// property into priority, and a conditional set on priority. The second condition can only
		// see priority because the rule before it in the same set has already run.
		w.write("<beans xmlns=\"http://www.springframework.org/schema/beans\""
				+ " xmlns:cr=\"http://www.galletro.com/1PA/conditional/1.0\""
				+ " xmlns:br=\"http://www.galletro.com/1PA/binding/1.0\">"
				// without ruleBeanType a rule stays an XML element
				+ "<cr:ruleSet id=\"plainRules\">" + String.format(RULE, "EXPRESSION", "x", "y") + "</cr:ruleSet>"
				+ "<cr:ruleSet id=\"baseRules\" ruleBeanType=\"com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl\">"
				+ String.format(RULE, "CAMEL_EXCHANGE_PROPERTY", "userName", "user") + "</cr:ruleSet>"
				+ "<cr:ruleSet id=\"inRules\" ruleBeanType=\"com.galletro.caf.v2.binding.strategy.conditionalRule.model.jaxbImpl\">"
				+ String.format(RULE, "EXPRESSION", "${'in'}", "stage")
				+ "<cr:conditionalRuleSet>"
				+ "<cr:if condition=\"${mode == 'A'}\">" + String.format(RULE, "EXPRESSION", "a", "branch") + "</cr:if>"
				+ "<cr:elseIf condition=\"${mode == 'B'}\">" + String.format(RULE, "EXPRESSION", "b", "branch") + "</cr:elseIf>"
				+ "<cr:else>" + String.format(RULE, "EXPRESSION", "other", "branch") + "</cr:else>"
				+ "</cr:conditionalRuleSet>"
				// a condition reads what a rule of the same set stored
				+ "<cr:ruleBean><br:bindingRule><br:from valueType=\"CAMEL_EXCHANGE_PROPERTY\" value=\"prio\"/>"
				+ "<br:to valueType=\"EXPRESSION\" value=\"${priority}\"/></br:bindingRule></cr:ruleBean>"
				+ "<cr:conditionalRuleSet><cr:if condition=\"${priority == 'high'}\">" + String.format(RULE, "EXPRESSION", "express", "lane")
				+ "</cr:if><cr:else>" + String.format(RULE, "EXPRESSION", "standard", "lane") + "</cr:else>"
				+ "</cr:conditionalRuleSet></cr:ruleSet>"
				+ "<bean id=\"base\" class=\"com.galletro.caf.v2.binding.strategy.conditionalRule.impl.BindingRulesImpl\">"
				+ "<property name=\"inBindingRules\" ref=\"baseRules\"/></bean>"
				+ "<bean id=\"strategy\" class=\"com.galletro.adapters.v2.binding.strategy.impl.DefaultRuleBasedStrategy\">"
				+ "<property name=\"bindingRules\"><bean class=\"com.galletro.caf.v2.binding.strategy.conditionalRule.impl.BindingRulesImpl\">"
				+ "<property name=\"baseBindingRules\" ref=\"base\"/><property name=\"inBindingRules\" ref=\"inRules\"/></bean></property>"
				+ DELEGATES + "</bean></beans>");
		// Closing flushes the writer, so the whole document is on disk before the context reads
		// the file.
		w.close();
		context = new CafFileSystemXmlApplicationContext(new String[] { xml.getAbsolutePath() },
				new DefaultSpringRelatedContext(), null);
	}

	@AfterClass
	public static void close() {
		context.close();
	}

	/**
	 * Each call uses a new exchange and strategy context, so runs share only the loaded beans. The
	 * exchange is both source and target. A null mode leaves the mode object out entirely rather
	 * than storing null.
	 */
	private Map<?, ?> run(Object mode) throws CafException {
		Exchange exchange = new DefaultExchange(new DefaultCamelContext());
		exchange.setProperty("userName", "ann");
		exchange.setProperty("prio", "high");
		DefaultStrategyContext strategyContext = new DefaultStrategyContext();
		strategyContext.setStrategyMode(StrategyMode.IN);
		strategyContext.setSourceDataInfoHolder(exchange);
		strategyContext.setTargetDataInfoHolder(exchange);
		if (mode != null) {
			strategyContext.putObject("mode", mode);
		}
		context.getBean("strategy", DefaultRuleBasedStrategy.class).execute(strategyContext);
		return exchange.getIn().getBody(Map.class);
	}

	private static Object value(Map<?, ?> body, String name) {
		// A name missing from the body gives a null Parameter and a NullPointerException here, so
		// a missing result fails the test instead of comparing equal to null.
		return ((Parameter) body.get(name)).getParameterValue();
	}

	@Test
	public void baseRulesThenTheBranchWhoseConditionHolds() throws Exception {
		// With mode B the if condition is false and the elseIf holds, so branch is b. prio is
		// high, so priority equals high and lane is express. user comes from the base rules and
		// stage from the first rule of inRules.
		Map<?, ?> body = run("B");
		assertEquals("ann", value(body, "user"));
		assertEquals("in", value(body, "stage"));
		assertEquals("b", value(body, "branch"));
		assertEquals("express", value(body, "lane"));
	}

	@Test
	public void eachRuleSetIsReadWithItsOwnRuleBeanType() {
		// plainRules has no ruleBeanType, so its rule is expected to stay a DOM Element. baseRules
		// names the jaxbImpl package, so its rule is expected to be a BindingRule.
		assertTrue(context.getBean("plainRules", RuleSetBean.class).getRuleSet().getRuleBean().get(0) instanceof Element);
		assertTrue(context.getBean("baseRules", RuleSetBean.class).getRuleSet().getRuleBean().get(0) instanceof BindingRule);
	}

	@Test
	public void branchSelection() throws Exception {
		// A satisfies the if block. C satisfies neither condition, so the else block runs.
		assertEquals("a", value(run("A"), "branch"));
		assertEquals("other", value(run("C"), "branch"));
	}

	@Test
	public void aConditionThatDoesNotResolveFailsTheRun() throws Exception {
		try {
			// No mode object is stored, so the expression mode == 'A' cannot be resolved.
			run(null);
			fail("a condition naming no object must not pass as false");
		} catch (CafException e) {
			// The ELException is expected two causes deep inside the CafException.
			assertTrue(e.getCause().getCause() instanceof javax.el.ELException);
		}
	}
}
