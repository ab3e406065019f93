/*
 * Checks assorted helpers: XML node caching, jar URLs, natural string order and filtered directory
 * deletion.
 */
package com.galletro.caf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galletro.adapters.util.dom.XmlCacheUtils;
import com.galletro.caf.util.cache.AdaptersLRUCache;
import com.galletro.caf.util.string.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

public class UtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void largeXmlStringsWithTheSameStartAreCachedApart() {
		AdaptersLRUCache<Object, Node> cache = new AdaptersLRUCache<Object, Node>("test");
		// The 3100-character comment gives both strings a long identical start. A cache that told
		// them apart by their beginning alone would hand back the b document.
		String start = "<a><!--" + new String(new char[3100]).replace('\0', 'x') + "-->";
		XmlCacheUtils.retrieveCachedNodeForXmlString(cache, start + "<b/></a>", true);
		Node second = XmlCacheUtils.retrieveCachedNodeForXmlString(cache, start + "<c/></a>", true);
		assertEquals("c", second.getLastChild().getNodeName());
	}

	@Test
	public void localJarUrlGivesTheJarFile() throws Exception {
		assertEquals(new File("/tmp/x.jar"), FileUtils.getLocalFile(new URL("jar:file:/tmp/x.jar!/"), null));
	}

	@Test
	public void naturalOrderTakesLongDigitRuns() {
		// Each digit run has fourteen digits, more than an int holds, and the runs must still
		// compare by value.
		assertTrue(StringUtil.getNaturalStringComparator().compare("id20240101120000", "id20240101120001") < 0);
	}

	@Test
	public void deleteDirectoryReportsWhatStays() throws Exception {
		final File kept = tmp.newFile("kept.txt");
		// The filter marks the file to keep. A false result goes with something staying behind,
		// and the accepted file is left in place.
		assertFalse(FileUtils.deleteDirectory(tmp.getRoot(), new FileFilter() {
			public boolean accept(File file) {
				return file.equals(kept);
			}
		}));
		assertTrue(kept.exists());
	}
}
