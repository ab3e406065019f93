package com.galletro.caf.util.resolver;

import com.galletro.caf.idl.IDLCoreException;

import java.io.IOException;
import java.net.URI;

/**
 * Provides a simple interface for performing URI resolution.
 *
 */
public interface URIResolver
{
    /**
     * Resolves a supplied Uri according to underlying service behaviors.
     */
    URI resolveURI(URI uri) throws IDLCoreException, IOException;
}
