/*
 * A message code that no bundle can supply comes back as the code, followed by its arguments in
 * list form when there are any.
 */
package com.galletro.caf.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageFormatterTest {

	@Test
	public void unknownCodeFallsBackToCodeAndArguments() {
		String[] bundles = { "com.galletro.no.such.Bundle" };
		assertEquals("NOPE001 [a, 2]", MessageFormatter.formatMessage(null, "NOPE001", new Object[] { "a", 2 }, bundles));
		assertEquals("NOPE002", MessageFormatter.formatMessage(null, "NOPE002", null, bundles));
	}
}
