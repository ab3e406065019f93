/*
 * Tests how mapping expressions read and write through a MappingContext. The resolver groups
 * loaded by ResolverLoader handle idl.param names against the ParameterMap added to the context,
 * while other names are stored as plain context objects. setTargetResolvers narrows the chain to
 * the named groups. A MappingContext produced by MappingContextHandler uses the resolvers
 * registered on the init context, and IdlChildElementELResolver also works on a bare
 * SimpleContext.
 */
package com.galletro.caf.service.expression.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.adapters.util.dom.DocumentUtil;
import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.handler.MappingContextHandler;
import com.galletro.caf.context.impl.DefaultMappingInitContext;
import com.galletro.caf.context.impl.DefaultServiceContext;
import com.galletro.caf.service.mapping.DefaultParameterMap;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.service.mapping.ResolverLoader;
import com.galletro.el.expression.ELUtils;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingContext;

import java.util.Arrays;
import java.util.List;

import javax.el.PropertyNotFoundException;

import de.odysseus.el.util.SimpleContext;

import org.junit.Before;
import org.junit.Test;

/**
 * The resolver chain that mapping expressions run through: the IDL parameter resolvers of the
 * chosen groups, then the objects of the mapping context.
 */
public class ResolverChainTest {

	/**
	 * Rebuilt before each test, so added objects and chosen groups do not carry over between
	 * tests.
	 */
	private MappingContext context;

	@Before
	public void setUp() {
		// Every resolver group from ResolverLoader goes into the helper that the context evaluates
		// expressions with.
		ExpressionContextFactoryHelper helper = new ExpressionContextFactoryHelper();
		helper.setResolvers(new ResolverLoader().loadResolversGenericMap());
		context = new MappingContext();
		context.setExpressionContextFactoryHelper(helper);
	}

	@Test
	public void writesAndReadsParametersOfTheStageMap() {
		ParameterMap params = new DefaultParameterMap();
		context.addObject(ParameterMap.class, params);
		// This writes parameter qty into the ParameterMap. No resolver claims note, so it is
		// stored as a context object, as the last assertion checks.
		ELUtils.setExpressionValue("${idl.param.qty}", 3, context);
		ELUtils.setExpressionValue("${note}", "new object", context);
		// 3 * 2 comes back as the Long 6, because EL arithmetic on integer operands yields Long.
		assertEquals(6L, ELUtils.evaluateExpression("${idl.param.qty * 2}", context));
		assertEquals("new object", context.getObject("note"));
	}

	@Test
	public void onlyTheChosenResolverGroupsTakePart() {
		context.addObject(ParameterMap.class, new DefaultParameterMap());
		// Only the group named soap stays in the chain, so idl.param no longer resolves and the
		// write throws PropertyNotFoundException.
		context.setTargetResolvers(new String[] { "soap" });
		try {
			ELUtils.setExpressionValue("${idl.param.qty}", 3, context);
			fail("the idl group was not chosen");
		} catch (PropertyNotFoundException e) {
			// expected
		}
		// Choosing the IDL group again makes the same write succeed.
		context.setTargetResolvers(new String[] { CafConstants.IDL });
		ELUtils.setExpressionValue("${idl.param.qty}", 3, context);
	}

	@Test
	public void contextsOfAServiceContextWithoutObjectsUseTheInitResolvers() throws Exception {
		DefaultMappingInitContext init = new DefaultMappingInitContext();
		// The resolvers are registered on the init context under the IDL group name.
		init.setResolvers(CafConstants.IDL, Arrays.asList(new IdlParamELResolver(), new ParameterMapResolver()));
		MappingContextHandler handler = new MappingContextHandler();
		handler.processMappingInitContext(init);
		// A DefaultServiceContext with no objects still yields a context, the first element of the
		// returned array, wired with those resolvers.
		MappingContext in = handler.processMappingServiceContext(new DefaultServiceContext())[0];
		ParameterMap params = new DefaultParameterMap();
		in.addObject(ParameterMap.class, params);
		ELUtils.setExpressionValue("${idl.param.qty}", 3, in);
		// The value is stored as given, the Integer 3, with no conversion.
		assertEquals(3, params.getParameter("qty").getParameterValue());
	}

	@Test
	public void idlChildElementsResolveWithoutAMappingContext() throws Exception {
		// The two item children come back as a List, and the note element is left out.
		Object items = new IdlChildElementELResolver().getValue(new SimpleContext(),
				DocumentUtil.getDocument("<order><item/><note/><item/></order>").getDocumentElement(), "item");
		assertTrue(items instanceof List && ((List<?>) items).size() == 2);
	}
}
