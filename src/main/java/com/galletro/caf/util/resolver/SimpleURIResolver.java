package com.galletro.caf.util.resolver;

import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.util.MessageFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

/**
 * Resolves URIs through the catalog <code>com/galletro/caf/util/resolver/catalog.properties</code>
 * on the class path: each key is an absolute URI, each value the class path resource that stands
 * for it (such as the XML Schema schema or the standard Java types).
 */
public class SimpleURIResolver implements URIResolver
{
    /** Class path name of the catalog. */
    public static final String CATALOG = "com/galletro/caf/util/resolver/catalog.properties";

    private final Properties catalog = new Properties();

    /**
     * Reads the catalog.
     *
     * @throws IDLCoreException when the catalog is missing or cannot be read
     */
    public SimpleURIResolver() throws IDLCoreException
    {
        InputStream in = getLoader().getResourceAsStream(CATALOG);
        try
        {
            if (in == null)
            {
                throw new IOException(CATALOG);
            }
            try
            {
                catalog.load(in);
            } finally
            {
                in.close();
            }
        } catch (IOException e)
        {
            String msg = MessageFormatter.formatMessage(null, "CR002", new Object[] { CATALOG },
                    new String[] { IDLConstants.IDL_MESSAGEBUNDLE });
            throw new IDLCoreException("CONFIGURATION_ERROR", msg, e);
        }
    }

    /**
     * @return the URI of the bundled resource that the catalog maps the URI to, or null when the
     *         catalog does not map it
     */
    @Override
    public URI resolveURI(URI uri) throws IDLCoreException, IOException
    {
        String resource = (uri == null) ? null : catalog.getProperty(uri.toString());
        if (resource == null)
        {
            return null;
        }
        URL url = getLoader().getResource(resource);
        if (url == null)
        {
            throw new IOException(resource);
        }
        try
        {
            return url.toURI();
        } catch (URISyntaxException e)
        {
            throw new IOException(e);
        }
    }

    private ClassLoader getLoader()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (loader != null) ? loader : SimpleURIResolver.class.getClassLoader();
    }
}
