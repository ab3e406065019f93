/*
 * Builds logs from CmnsAppServerLogFactory and checks the text written. In EhnLog mode, entries
 * are filtered by entry type and by level. A factory given only a log stream still hands out a
 * log.
 */
package com.galletro.common.ehnlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmnsAppServerLogFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** In EhnLog mode the log file gets the given entry types at or above the level. */
	@Test
	public void ehnLogWritesGivenEntryTypesAtTheLevel() throws Exception {
		File file = new File(tmp.getRoot(), "rest.log");
		CmnsAppServerLogFactory factory = new CmnsAppServerLogFactory();
		factory.setLogAdapterType(factory.EHNLOG_LOGGER);
		factory.setLogFileName(file.getPath());
		factory.setLogContextName("Rest");
		// Only REST and RunProcs entries pass, so the watchdog entry is dropped. The REST debug
		// entry is dropped by the INFO level.
		factory.setLogEntryTypes("REST,RunProcs");
		factory.setLogLevel(CmnsAppServerLog.LOG_LEVEL_INFO);
		ICmnsAppServerLog log = (ICmnsAppServerLog) factory.getInstance("Test");

		log.info(RestLogContext.SUB_M_RUNPROCS, RestLogContext.SUB_V_RUNPROCS, "procedure run");
		log.info(RestLogContext.SUB_M_WATCHDOG, RestLogContext.SUB_V_WATCHDOG, "watchdog left out");
		log.debug(RestLogContext.SUB_M_REST, RestLogContext.SUB_V_REST, "debug left out");
		// Errors given no entry type are written. A Throwable passed as the message is written
		// with its message text.
		log.error("failed");
		log.error(new IllegalStateException("any message object"));

		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The RunProcs entry appears as its label, padded with spaces, followed by the message.
		assertTrue(text.contains("Run-Procs        procedure run"));
		assertTrue(text.contains("failed"));
		assertTrue(text.contains("any message object"));
		assertFalse(text.contains("left out"));
	}

	/** With a log stream set and the default adapter type, a log is still handed out. */
	@Test
	public void logStreamWithTheDefaultAdapterGivesALog() {
		CmnsAppServerLogFactory factory = new CmnsAppServerLogFactory();
		factory.setLogStream(new PrintStream(new ByteArrayOutputStream()));
		assertNotNull(factory.getInstance("Test"));
	}
}
