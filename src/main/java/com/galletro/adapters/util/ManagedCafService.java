package com.galletro.adapters.util;

import com.galletro.caf.context.InitContext;
import com.galletro.caf.exception.CafStopException;
import com.galletro.caf.service.CafService;

/**
 * A CAF service started by a deployment, kept with the name of the archive it was built from
 * and the init context it was started with, so that the deployment can serve requests
 * through it and stop it again.
 */
public class ManagedCafService
{
    private final String archiveName;

    private final CafService cafService;

    private final InitContext initContext;

    public ManagedCafService( String archiveName, CafService cafService, InitContext initContext )
    {
        this.archiveName = archiveName;
        this.cafService = cafService;
        this.initContext = initContext;
    }

    public String getArchiveName()
    {
        return archiveName;
    }

    public CafService getCafService()
    {
        return cafService;
    }

    public InitContext getInitContext()
    {
        return initContext;
    }

    /**
     * Stops the service: its Camel context ends and its staging directory is removed.
     */
    public void destroy() throws CafStopException
    {
        cafService.destroy();
    }
}
