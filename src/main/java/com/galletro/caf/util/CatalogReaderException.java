package com.galletro.caf.util;

/**
 * Indicates a problem reading the Catalog content.
 *
 */
public class CatalogReaderException extends Exception
{
    /**
     * Construct exception with a string message.
     */
    public CatalogReaderException(String msg)
    {
        super(msg);
    }

    /**
     * Construct exception with a string message and a causal exception.
     */
    public CatalogReaderException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * Construct exception with a causal exception.
     */
    public CatalogReaderException(Throwable cause)
    {
        super(cause);
    }
}
