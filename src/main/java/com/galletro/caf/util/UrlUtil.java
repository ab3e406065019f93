/*
 * Opens a read stream on a URL, optionally attaching a provider URL and a domain name as request
 * properties of the connection. A null URL or any IOException is reported as a null result rather
 * than an exception.
 */
package com.galletro.caf.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Retrieves URL content, optionally passing the provider URL
 * and/or the DOMAIN_NAME as request properties of the
 * URLConnection.
 */
public final class UrlUtil {

    /**
     * domain name
     */
    public static final String DOMAIN_NAME = "DOMAIN_NAME";

    /**
     *  provider URL
     */
    public static final String DSDATA_PROVIDER_URL = "providerURL";

    /** This class is not constructed directly */
    private UrlUtil() { }

    /**
     * Open a connection to a <code>URL</code> stream
     *
     * @param url - URL to open a connection to
     * @return the InputStream, or null if the url is null or cannot be read
     */
    public static InputStream getInputStream(URL url) {
        return getInputStream(url, null, null);
    }

    /**
     * Open a connection to a <code>URL</code> stream
     *
     * @param url - URL to open a connection to
     * @param providerUrl - provider URL
     * @param domain - domain name
     * @return the InputStream, or null if the url is null or cannot be read
     */
    public static InputStream getInputStream(URL url, String providerUrl,
                                             String domain) {
        InputStream inStrm = null;
        try {
            if (url != null) {
                URLConnection urlConnection = url.openConnection();
                // Request properties must be set before getInputStream connects. Each one is added
                // only when its argument is non-null, so getInputStream(URL) sends neither.
                if (providerUrl != null) {
                    urlConnection.setRequestProperty(DSDATA_PROVIDER_URL,
                                                     providerUrl);
                }
                if (domain != null) {
                    urlConnection.setRequestProperty(DOMAIN_NAME, domain);
                }
                // The returned stream belongs to the caller, who must close it.
                inStrm = urlConnection.getInputStream();
            }
        } catch (IOException ioe) {
            // Reported to the caller as a null stream.
        }
        return inStrm;
    }
}
