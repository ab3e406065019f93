package com.galletro.caf.util.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galletro.caf.util.CatalogReader;

import java.io.InputStream;
import java.net.URI;

import org.junit.Test;

/**
 * The catalog maps the URIs the type systems name to bundled files.
 */
public class CatalogTest {

	@Test
	public void mapsTheNamedUrisToBundledFilesAndNothingElse() throws Exception {
		URIResolver resolver = CatalogReader.getInstance().getURIResolver();
		URI xsd = resolver.resolveURI(URI.create("http://www.w3.org/2001/XMLSchema.xsd"));
		URI javaTypes = resolver.resolveURI(URI.create("http://www.galletro.com/javatype.xml"));
		for (URI uri : new URI[] { xsd, javaTypes }) {
			InputStream in = uri.toURL().openStream();
			assertTrue(in.read() >= 0);
			in.close();
		}
		assertNull(resolver.resolveURI(URI.create("http://www.w3.org/2001/other.xsd")));
		// a schema imported relative to a schema read from a jar stays in that jar
		String imported = new DOMSchemaResolverAdapter(resolver, null)
				.resolveEntity("http://www.w3.org/XML/1998/namespace", "xml.xsd", xsd.toString()).getSystemId();
		assertEquals(xsd.toString().replace("XMLSchema.xsd", "xml.xsd"), imported);
	}
}
