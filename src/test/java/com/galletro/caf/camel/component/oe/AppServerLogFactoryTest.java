/*
 * Checks that the "REST" log from AppServerLogFactory writes to the stream and at the level set on
 * the factory, and that a level set on the log itself then takes over.
 */
package com.galletro.caf.camel.component.oe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galletro.common.ehnlog.CmnsAppServerLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.logging.Log;
import org.junit.Test;

public class AppServerLogFactoryTest {

	/** The listener's stream and level set on the factory govern the "REST" log. */
	@Test
	public void restLogWritesToTheStreamAtTheLevel() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AppServerLogFactory factory = AppServerLogFactory.getFactory();
		// Autoflush is on, so the text is in out when it is read, with no explicit flush.
		factory.setLogStream(new PrintStream(out, true));
		// At INFO the first debug line must not appear.
		factory.setLogLevel(CmnsAppServerLog.LOG_LEVEL_INFO);
		factory.setLogStreamName("Test");
		try {
			Log log = AppServerLogFactory.getLog("REST");
			log.info("info shown");
			log.debug("debug hidden");
			((AppServerLog) log).setLevel(CmnsAppServerLog.LOG_LEVEL_DEBUG);
			log.debug("debug shown");
		} finally {
			// Releasing the factory and clearing its stream and name keep this log setup from
			// reaching other tests.
			factory.release();
			factory.setLogStream(null);
			factory.setLogStreamName("");
		}
		String text = out.toString();
		assertTrue(text.contains("[INFO] info shown"));
		assertFalse(text.contains("debug hidden"));
		assertTrue(text.contains("[DEBUG] debug shown"));
	}
}
