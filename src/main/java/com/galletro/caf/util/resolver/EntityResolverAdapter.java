package com.galletro.caf.util.resolver;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements SAX 2.0 API EntityResolver, but uses the registered
 * URIResolver to achieve actual results -- delegating (much as a 
 * facade) the EntityResolver methods to the URIResolver.
 */
public class EntityResolverAdapter implements EntityResolver
{
    private URIResolver fActualResolver;

    public EntityResolverAdapter(URIResolver actualResolver)
    {
        fActualResolver = actualResolver;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException, IOException
    {
        URI uri = null;
        URI ans = null;

        // Turn system ID into URI first.
        try
        {
            uri = new URI(systemId);
        } catch (URISyntaxException urise)
        {
            throw new RuntimeException(urise); // unexpected
        }

        // Use the actual resolver to resolve.
        try
        {
            ans = fActualResolver.resolveURI(uri);
        } catch (Exception exc)
        {
            throw new RuntimeException(exc); // unexpected
        }

        return (ans == null ? null : new InputSource(ans.toString()));
    }

}
