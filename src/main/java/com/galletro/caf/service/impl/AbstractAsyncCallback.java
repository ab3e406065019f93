/*
 * Provides a callback base whose completion and failure handlers do nothing until a subclass
 * overrides them. A failure reported as a plain Exception is wrapped and routed to the
 * CafServiceException overload, so a subclass needs to override only that one.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.service.CafAsyncCallback;

/**
 * Base implementation for CafAsyncCallback.
 * 
 */
public abstract class AbstractAsyncCallback implements CafAsyncCallback {

    @Override
    public void onComplete(final ServiceContext serviceContext) {
        // provide a default implementation
    }

    @Override
    public void onFailure(final Exception exception, final ServiceContext serviceContext) {
        final CafServiceException cafException = new CafServiceException(exception);
        // The argument's static type CafServiceException selects the protected overload rather
        // than this method, so the call does not recurse.
        onFailure(cafException, serviceContext);

    }

    /**
     * Provides a default implementation
     * 
     * @param exception
     *            an instance of CafServiceException containing information
     *            about the failed service.
     * 
     * @param serviceContext
     *            The context of the service that failed.
     */
    protected void onFailure(final CafServiceException exception, final ServiceContext serviceContext) {
        // provide a default implementation
    }

}
