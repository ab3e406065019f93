package com.galletro.caf.util.resolver;

import com.galletro.caf.idl.ErrorReporter;

import java.net.URI;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Lets the XML schema reader find imported and included schemas through a
 * {@link URIResolver}: the location is made absolute against the base, then resolved.
 */
public class DOMSchemaResolverAdapter implements org.apache.ws.commons.schema.resolver.URIResolver
{
    private URIResolver fActualResolver;

    private ErrorReporter fErrorReporter;

    public DOMSchemaResolverAdapter(URIResolver actualResolver, ErrorReporter errorReporter)
    {
        fActualResolver = actualResolver;
        fErrorReporter = errorReporter;
    }

    @Override
    public InputSource resolveEntity(String targetNamespace, String schemaLocation, String baseUri)
    {
        String location = schemaLocation;
        try
        {
            // new URL(base, loc), not URI.resolve: a jar: base is an opaque URI
            if (baseUri != null && baseUri.length() > 0)
            {
                location = new URL(new URL(baseUri), schemaLocation).toString();
            }
            URI resolved = fActualResolver.resolveURI(new URI(location));
            if (resolved != null)
            {
                location = resolved.toString();
            }
        } catch (Exception exc)
        {
            if (fErrorReporter != null)
            {
                fErrorReporter.warning(exc.getMessage(), exc);
            }
        }
        return new InputSource(location);
    }
}
