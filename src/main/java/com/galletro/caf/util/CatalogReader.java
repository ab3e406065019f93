package com.galletro.caf.util;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.util.resolver.SimpleURIResolver;
import com.galletro.caf.util.resolver.URIResolver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Note that some complex interactions with the singleton Catalog may have
 * unexpected behaviors across threads.  For example, if one thread calls
 * reset() while another thread as in the process of a resolution.
 *
 */
public final class CatalogReader
{
    /**
     * Symbolic path for messages resource bundle.
     */
    public static final String MESSAGEBUNDLE = "com.galletro.caf.idl.internal.CatalogMessages";

    /** Singleton instance. */
    private static volatile CatalogReader instance;

    /** LOGGER. */
    Log log = LogFactory.getLog(getClass());

    private URIResolver resolver;

    /**
     * Private constructor.
     */
    private CatalogReader() throws CatalogReaderException
    {
        initialize();
    }

    /**
     * Creates the URI resolver, logging and wrapping any failure.
     */
    private void initialize() throws CatalogReaderException
    {
        try
        {
            // Create resolver. Build URI resolution service.
            resolver = new SimpleURIResolver();
        } catch (IDLCoreException ice)
        {
            // CR001=Problem creating URI Resolver.
            String msg = MessageFormatter.formatMessage(null, "CR001", null,
                    new String[] { MESSAGEBUNDLE });
            log.error(msg);
            throw new CatalogReaderException(ice.getMessage(), ice);
        }
    }

    /**
     * Get singleton instance.
     */
    public static CatalogReader getInstance() throws CatalogReaderException
    {
        if (instance == null)
        {
            // Synchronize on class object.
            synchronized (CatalogReader.class)
            {
                if (instance == null)
                {
                    instance = new CatalogReader();
                }
            }
        }

        return instance;
    }

    /**
    * Returns the URIResolver object. */
    public synchronized URIResolver getURIResolver()
    {
        return resolver;
    }

    /**
     * Tells catalog to reset its catalogs by recreating the resolver.
     */
    public synchronized void reset() throws CatalogReaderException
    {
        initialize();
    }
}
