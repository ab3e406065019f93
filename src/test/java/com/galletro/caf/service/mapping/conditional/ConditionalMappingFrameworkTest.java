/*
 * Parses a mapping with plain and conditional input rules once, then runs it through the
 * framework's mapper with fresh metadata for each call. The mapped parameters are read back from
 * the InvocationContext placed in that metadata. Message logging is switched on in the init
 * context, so a failing rule or condition lets the mapping finish and is recorded in a log map
 * returned in the response. The fault test runs the model held inside the parsed
 * ConditionalMessageMapper and picks the fault by name.
 */
package com.galletro.caf.service.mapping.conditional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.MappingInitContextExt;
import com.galletro.caf.context.impl.DefaultMappingInitContext;
import com.galletro.caf.service.mapping.InvocationContext;
import com.galletro.caf.service.mapping.InvocationContextImpl;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.el.expression.ExpressionException;
import com.galletro.el.mapping.LogMessageInfo;
import com.galletro.el.mapping.log.RulesLogMessageMap;
import com.galletro.mapping.conditionalRule.model.ConditionalBlockInfo;
import com.galletro.mapping.service.Mapper;
import com.galletro.mapping.service.MappingModel;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The conditional mapping framework runs the rules of the branch whose condition holds and
 * records rule and condition errors in the message log RestBindingStrategy reads.
 */
public class ConditionalMappingFrameworkTest {

	/**
	 * The plain rule copies qty before either rule set runs. In the elseIf branch, the
	 * customer.name source has no value in the metadata, which gives a rule error. The second
	 * set's condition is the bare number, and the tests expect it to fail as a condition, so its
	 * rule never runs.
	 */
	private static final String MAPPING = "<mapping xmlns:cr='http://www.galletro.com/1PA/conditional/1.0'>"
			+ "<mapInput><rules type='INTERFACE_PARAM'><rule source='${qty}' target='${idl.param.qty}'/></rules>"
			+ "<cr:conditionalRuleSet>"
			+ "<cr:if condition='${qty > 10}'><rules type='INTERFACE_PARAM'>"
			+ "<rule source='bulk' target='${idl.param.kind}'/></rules></cr:if>"
			+ "<cr:elseIf condition='${qty > 0}'><rules type='INTERFACE_PARAM'>"
			+ "<rule source='single' target='${idl.param.kind}'/>"
			+ "<rule source='${customer.name}' target='${idl.param.name}'/></rules></cr:elseIf>"
			+ "<cr:else><rules type='INTERFACE_PARAM'><rule source='none' target='${idl.param.kind}'/></rules></cr:else>"
			+ "</cr:conditionalRuleSet>"
			+ "<cr:conditionalRuleSet><cr:if condition='${qty}'><rules type='INTERFACE_PARAM'>"
			+ "<rule source='x' target='${idl.param.never}'/></rules></cr:if></cr:conditionalRuleSet>"
			+ "</mapInput><mapFault name='rejected'><rules type='INTERFACE_PARAM'>"
			+ "<rule source='no stock' target='${reason}'/></rules></mapFault></mapping>";

	private static ConditionalMappingFramework framework;
	private static MappingModel model;

	@BeforeClass
	public static void parse() throws Exception {
		DefaultMappingInitContext init = new DefaultMappingInitContext();
		init.setProperty(MappingInitContextExt.MESSAGE_LOG_INFO, true);
		framework = new ConditionalMappingFramework(false, init);
		// Parsed once for the class. Each run builds its own metadata and InvocationContext, so
		// the tests share only the model.
		model = framework.getMappingParser().parseXMLString(MAPPING, null);
	}

	private Map<Object, Object> run(int qty) throws Exception {
		Map<Object, Object> metadata = new HashMap<Object, Object>();
		metadata.put(InvocationContext.class, new InvocationContextImpl());
		metadata.put("qty", qty);
		@SuppressWarnings("unchecked")
		Map<Object, Object> response = (Map<Object, Object>) framework.getMapper().executeMapping(model, null,
				metadata, Mapper.MAPPING_TYPE.INPUT);
		return response;
	}

	private static ParameterMap params(Map<Object, Object> response) {
		InvocationContext invocation = (InvocationContext) response.get(InvocationContext.class);
		return invocation.getInputParameterMap(CafConstants.INTERFACE_PARAM);
	}

	@Test
	public void runsTheBranchWhoseConditionHolds() throws Exception {
		// Traced: 20 passes qty > 10 and gives bulk. 0 fails both conditions and falls to else. 5
		// fails the first condition and passes the second, giving single; qty arrives as the
		// Integer 5 from the plain rule, and never stays unset because its set's condition failed.
		assertEquals("bulk", params(run(20)).getParameter("kind").getParameterValue());
		assertEquals("none", params(run(0)).getParameter("kind").getParameterValue());
		ParameterMap single = params(run(5));
		assertEquals("single", single.getParameter("kind").getParameterValue());
		assertEquals(5, single.getParameter("qty").getParameterValue());
		assertNull(single.getParameter("never"));
	}

	@Test
	public void faultMappingOfTheModelRunsTheNamedFault() throws Exception {
		Map<Object, Object> metadata = new HashMap<Object, Object>();
		metadata.put("FAULT_NAME", "rejected");
		// The fault stage runs on the model held inside the ConditionalMessageMapper, and the
		// FAULT_NAME metadata entry picks the mapFault named rejected.
		Map<?, ?> response = (Map<?, ?>) framework.getMapper().executeMapping(((ConditionalMessageMapper) model).getMappingModel(),
				null, metadata, Mapper.MAPPING_TYPE.FAULT);
		assertEquals("no stock", response.get("reason"));
	}

	@Test
	public void recordsRuleAndConditionErrorsInTheMessageLog() throws Exception {
		// For qty 5 the plain rule succeeds, so the top-level log is empty. The failed ${qty}
		// condition sits in the conditional queue. The failing customer.name rule is logged under
		// the block of the elseIf whose condition held.
		RulesLogMessageMap log = (RulesLogMessageMap) run(5).get("LogMessageQueueMap");
		assertTrue(log.getLogMap().isEmpty());
		LogMessageInfo condition = log.getConditionalRuleQueue().peek();
		assertTrue(condition.getException() instanceof ExpressionException);

		Map.Entry<ConditionalBlockInfo, RulesLogMessageMap> block = log.getCondLogMap().entrySet().iterator().next();
		assertEquals("${qty > 0}", block.getKey().getCondition());
		assertEquals("${customer.name}", block.getValue().getLogMap().keySet().iterator().next().getSource());
	}
}
