/*
 * Builds small .paar zips in a JUnit temporary folder and unpacks them through
 * ArchiveContextHandler or ExtractedArchive. The checks cover the archive name, the wiping of the
 * staging directory, which entries count as jars or Spring files, and the failure when an
 * extractor gives no archive.
 */
package com.galletro.caf.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.caf.context.handler.ArchiveContextHandler;
import com.galletro.caf.context.impl.DefaultArchiveContext;
import com.galletro.caf.exception.CafInitException;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * How the entries of an archive are sorted while it is unpacked into its staging directory.
 */
public class ArchiveEntryClassificationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void entriesAreSortedByNameAtAnyDepth() throws Exception {
		// a.jar and deep/b/b.jar are real zips, while lib/c.JAR holds plain text. c.JAR is
		// expected outside the jar list but still reachable as a file.
		File paar = PaarFixture.paar(tmp.newFile("orders.paar"),
				"conf/Spring.XML", "<beans/>",
				"lib/a.jar", PaarFixture.jar("x.txt", "x"),
				"deep/b/b.jar", PaarFixture.jar("y.txt", "y"),
				"lib/c.JAR", "not a jar",
				"routes-ctx.xml", "<beans/>",
				"mapping.xml", "<map/>");
		File staging = tmp.newFolder("staging");
		// This file must be gone after unpacking, which shows the staging directory is emptied
		// first.
		File stale = new File(staging, "stale.txt");
		assertTrue(stale.createNewFile());

		DefaultArchiveContext ac = new DefaultArchiveContext();
		ac.setArchiveSource(paar.getPath());
		ac.setStagingDir(staging.getPath());
		// With this extension, conf/Spring.XML and routes-ctx.xml are expected as Spring
		// locations, in entry order, and mapping.xml is not.
		ac.setSpringXmlFileExtensions("-ctx.xml");
		Archive archive = ArchiveContextHandler.getArchive(ac);

		assertEquals("orders", archive.getArchiveName());
		assertFalse("staging dir is wiped first", stale.exists());
		assertEquals(Arrays.asList(new File(staging, "lib/a.jar"), new File(staging, "deep/b/b.jar")), archive.getJars());
		assertEquals(Arrays.asList(new File(staging, "conf/Spring.XML").getAbsolutePath(), new File(staging, "routes-ctx.xml").getAbsolutePath()),
				Arrays.asList(archive.getSpringConfigLocations()));
		assertNotNull(archive.getFile("mapping.xml"));
		assertNotNull(archive.getFile("lib/c.JAR"));
		assertNull(archive.getFile("missing.xml"));
	}

	@Test
	public void aFileNameWithoutExtensionIsTheArchiveName() throws Exception {
		// The parent folder name contains a dot and the file has none, so the name is expected to
		// be the whole file name, orders.
		File paar = PaarFixture.paar(new File(tmp.newFolder("v1.2"), "orders"), "spring.xml", "<beans/>");
		DefaultArchiveContext ac = new DefaultArchiveContext();
		ac.setArchiveSource(paar.getPath());
		ac.setStagingDir(tmp.newFolder("staging").getPath());
		assertEquals("orders", ArchiveContextHandler.getArchive(ac).getArchiveName());
	}

	@Test
	public void propertiesWithoutSpringExtensionsTakeOnlySpringXml() throws Exception {
		File paar = PaarFixture.paar(tmp.newFile("orders.paar"), "spring.xml", "<beans/>", "a-ctx.xml", "<beans/>");
		// Empty properties give no extra extensions, so only spring.xml counts and a-ctx.xml does
		// not.
		Archive archive = new ExtractedArchive(paar.getPath(), tmp.newFolder("staging").getPath(), new Properties());
		assertEquals(1, archive.getSpringConfigLocations().length);
	}

	@Test
	public void anExtractorGivingNoArchiveFailsInit() throws Exception {
		DefaultArchiveContext ac = new DefaultArchiveContext();
		// An extractor that returns null must make getArchive throw CafInitException.
		ac.setArchiveExtractor(new ArchiveExtractor() {
			public Archive extractArchive(Map<String, Object> parameters) {
				return null;
			}
		});
		try {
			ArchiveContextHandler.getArchive(ac);
			fail("no archive");
		} catch (CafInitException expected) {
		}
	}
}
