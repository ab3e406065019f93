package com.galletro.caf.service.expression.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.service.mapping.DefaultParameterMap;
import com.galletro.caf.service.mapping.ParameterMap;
import com.galletro.caf.service.mapping.ResolverLoader;
import com.galletro.el.expression.ELUtils;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingContext;

import javax.el.PropertyNotFoundException;

import org.junit.Before;
import org.junit.Test;

/**
 * The resolver chain that mapping expressions run through: the IDL parameter resolvers of the
 * chosen groups, then the objects of the mapping context.
 */
public class ResolverChainTest {

	private MappingContext context;

	@Before
	public void setUp() {
		ExpressionContextFactoryHelper helper = new ExpressionContextFactoryHelper();
		helper.setResolvers(new ResolverLoader().loadResolversGenericMap());
		context = new MappingContext();
		context.setExpressionContextFactoryHelper(helper);
	}

	@Test
	public void writesAndReadsParametersOfTheStageMap() {
		ParameterMap params = new DefaultParameterMap();
		context.addObject(ParameterMap.class, params);
		ELUtils.setExpressionValue("${idl.param.qty}", 3, context);
		ELUtils.setExpressionValue("${note}", "new object", context);
		assertEquals(6L, ELUtils.evaluateExpression("${idl.param.qty * 2}", context));
		assertEquals("new object", context.getObject("note"));
	}

	@Test
	public void onlyTheChosenResolverGroupsTakePart() {
		context.addObject(ParameterMap.class, new DefaultParameterMap());
		context.setTargetResolvers(new String[] { "soap" });
		try {
			ELUtils.setExpressionValue("${idl.param.qty}", 3, context);
			fail("the idl group was not chosen");
		} catch (PropertyNotFoundException e) {
			// expected
		}
		context.setTargetResolvers(new String[] { CafConstants.IDL });
		ELUtils.setExpressionValue("${idl.param.qty}", 3, context);
	}
}
