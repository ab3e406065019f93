/*
 * Runs DefaultPropertySubstitutionStrategy over strings with ${...} placeholders after registering
 * a staged archive. It checks which source wins when a key is found in several, and how nested and
 * cyclic references behave.
 */
package com.galletro.caf.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galletro.caf.archive.PaarFixture;
import com.galletro.caf.context.handler.ArchiveContextHandler;
import com.galletro.caf.context.impl.DefaultArchiveContext;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Where a ${...} placeholder takes its value from, and in which order.
 */
public class PlaceholderSubstitutionOrderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final DefaultPropertySubstitutionStrategy strategy = new DefaultPropertySubstitutionStrategy();

	@After
	public void clearSystemProperty() {
		System.clearProperty("caf.test.key");
	}

	@Test
	public void initPropertiesThenArchiveThenSystemPropertiesThenEnvironment() throws Exception {
		File paar = PaarFixture.paar(tmp.newFile("orders.paar"), "spring.xml", "<beans/>", "conf/map.xml", "<map/>");
		File staging = tmp.newFolder("staging");
		DefaultArchiveContext ac = new DefaultArchiveContext();
		ac.setArchiveSource(paar.getPath());
		ac.setStagingDir(staging.getPath());
		// Registering the archive lets paar references resolve to the file unpacked under the
		// staging directory, as the expected file URL below shows.
		ArchiveContextHandler.getArchive(ac);

		Properties props = new Properties();
		props.setProperty("caf.test.key", "fromInit");
		props.setProperty("paar://conf/map.xml", "fromInit");
		System.setProperty("caf.test.key", "fromSystem");
		String map = "file:///" + new File(staging, "conf/map.xml").getCanonicalPath();

		// The init properties win over both the system property and the archive entry.
		assertEquals("fromInit fromInit", strategy.substitute(props, "${caf.test.key} ${paar://conf/map.xml}"));
		assertEquals("fromSystem " + map + " " + map, strategy.substitute(new Properties(), "${caf.test.key} ${paar://conf/map.xml} ${paar:orders/conf/map.xml}"));
		assertEquals(System.getenv("PATH"), strategy.substitute(null, "${PATH}"));
		// A placeholder that no source resolves is left unchanged.
		assertEquals("${paar://missing.xml} ${no.such.key}", strategy.substitute(props, "${paar://missing.xml} ${no.such.key}"));
	}

	@Test
	public void keysAndValuesAreResolvedRecursivelyAndCyclesFail() {
		Properties props = new Properties();
		props.setProperty("env", "prod");
		props.setProperty("url.prod", "http://${host}/x");
		props.setProperty("host", "localhost");
		props.setProperty("a", "${b}");
		props.setProperty("b", "${a}");

		// ${env} gives prod, so the key is url.prod. Its value is resolved again, and its ${host}
		// becomes localhost.
		assertEquals("http://localhost/x", strategy.substitute(props, "${url.${env}}"));
		try {
			// a refers to b and b refers back to a, which must end in a RuntimeException.
			strategy.substitute(props, "${a}");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
