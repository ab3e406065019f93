package com.galletro.caf.idl.types;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PrefixGeneratorTest {

	@Test
	public void mainPrintsItsTenPrefixes() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			PrefixGenerator.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String[] lines = out.toString("UTF-8").trim().split("\\R");
		assertEquals(10, lines.length);
		assertEquals("prefix=prefix", lines[0]);
		// a first character that cannot start a name gets "tns" in front
		assertEquals("prefix=tns1112", lines[1]);
		assertEquals("prefix=j2ee", lines[5]);
		// prefixes already in use get a counter
		assertEquals("prefix=wsdl2", lines[8]);
	}
}
