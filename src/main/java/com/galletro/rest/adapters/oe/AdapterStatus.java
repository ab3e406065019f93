package com.galletro.rest.adapters.oe;

/**
 * JMX view of the adapter's state: whether the CAF services of the web application
 * were initialized. The flag is set by the context listener once an archive's service starts.
 */
public class AdapterStatus implements AdapterStatusMBean
{
    private static volatile boolean initialized = false;

    public AdapterStatus()
    {
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void setInitialized( boolean value )
    {
        initialized = value;
    }

    @Override
    public Boolean getInitialized()
    {
        return initialized;
    }
}
