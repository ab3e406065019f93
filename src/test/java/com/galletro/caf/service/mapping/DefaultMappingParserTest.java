/*
 * Parses one mapping document into a MessageMapper and runs its output and fault stages against a
 * single MappingContext. That context fills the second and third entries of the context array, and
 * the first entry is left null. Each test fills the InvocationContext stored in that context with
 * parameter maps before calling the mapper, and it reads the mapped targets back from the same
 * context.
 */
package com.galletro.caf.service.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galletro.adapters.util.dom.DocumentUtil;
import com.galletro.caf.context.CafConstants;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.expression.ExpressionException;
import com.galletro.el.mapping.MappingContext;

import org.junit.Before;
import org.junit.Test;

/**
 * A mapping file with output and fault stages, parsed by DefaultMappingParser and run by
 * DefaultMessageMapper over the mapping contexts the CAF processor uses (input and output through
 * the whole service: CafServiceMappingTest).
 */
public class DefaultMappingParserTest {

	/**
	 * Both fault stages read the same reason parameter but write different targets, so the target
	 * that gets set shows which fault ran. The output rule joins the total with a literal suffix.
	 */
	private static final String MAPPING = "<mapping>"
			+ "<mapOutput><rules type='INTERFACE_PARAM'>"
			+ "<rule source='${idl.param.total} EUR' target='${reply}'/></rules></mapOutput>"
			+ "<mapFault name='rejected'><rules type='INTERFACE_PARAM'>"
			+ "<rule source='${idl.param.reason}' target='${faultText}'/></rules></mapFault>"
			+ "<mapFault name='late'><rules type='INTERFACE_PARAM'>"
			+ "<rule source='${idl.param.reason}' target='${lateText}'/></rules></mapFault>"
			+ "</mapping>";

	private MappingContext out;
	private MessageMapper mapper;
	private InvocationContext invocation;

	@Before
	public void parse() throws Exception {
		ExpressionContextFactoryHelper helper = new ExpressionContextFactoryHelper();
		helper.setResolvers(new ResolverLoader().loadResolversGenericMap());
		out = new MappingContext();
		out.setExpressionContextFactoryHelper(helper);
		mapper = DefaultMappingParser.parse(DocumentUtil.getDocument(MAPPING).getDocumentElement(),
				new MappingContext[] { null, out, out });
		invocation = new InvocationContextImpl();
		// The mapper reaches the invocation through this context entry, so parameter maps set on
		// it later in a test are the ones the rules read.
		out.addObject(InvocationContext.class, invocation);
	}

	private static ParameterMap params(String name, Object value) {
		ParameterMap map = new DefaultParameterMap();
		Parameter p = new DefaultParameter();
		p.setParameterName(name);
		p.setParameterValue(value);
		map.addParameter(p);
		return map;
	}

	@Test
	public void mapsTheNamedFaultBack() throws Exception {
		invocation.setFaultParameterMap(params("reason", "no stock"), "rejected", CafConstants.INTERFACE_PARAM);
		mapper.executeFaultMapping("rejected", out);
		assertEquals("no stock", out.getObject("faultText"));
		assertNull(out.getObject("lateText"));
	}

	@Test
	public void aSourceThatDoesNotResolveIsThrownWithoutAMessageLog() throws Exception {
		// Only "other" is present, so ${idl.param.total} has nothing to read. With no message log
		// configured, the ExpressionException reaches the caller and reply is never written.
		invocation.setOutputParameterMap(params("other", 1), CafConstants.INTERFACE_PARAM);
		try {
			mapper.executeOutputMapping(out);
			fail("reading an unknown parameter must fail");
		} catch (ExpressionException e) {
			assertNull(out.getObject("reply"));
		}
	}
}
