/*
 * Hands all work to CafInitializer through one anonymous ExecutionEngine built in doInit. The
 * engine's initialize calls initCaf with the init context and the Spring appContext, which the
 * base class built before calling doInit. Its process method reads the Description that the base
 * class stored in the service context and gives it to a processor created for that request.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.context.InitContext;
import com.galletro.caf.context.ServiceContext;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.exception.CafStopException;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.service.CafInitializer;
import com.galletro.caf.service.CafProcessor;
import com.galletro.caf.service.ExecutionEngine;
import com.galletro.el.mapping.MappingException;

/**
 * Initialize CAF, and process Service requests.
 * 
 */
public class CafServiceImpl extends AbstractCAFService {

    CafInitializer cafInitializer = new CafInitializer();

    ExecutionEngine processor;

    @Override
    protected void doInit(final InitContext initContext) throws CafInitException, CafArchiveException, MappingException {
        // This single instance serves every request; its getId returns null and its destroy does
        // nothing.
        processor = new ExecutionEngine() {

            @Override
            public void initialize(final Object initObj) throws CafInitException, CafArchiveException, MappingException {
                final InitContext initContext = (InitContext) initObj;
                cafInitializer.initCaf(initContext, appContext);
            }

            @Override
            public String getId() {
                return null;
            }

            @Override
            public void process(final Object serviceData) throws CafServiceException, MappingException {
                final ServiceContext serviceContext = (ServiceContext) serviceData;
                final Description desc = (Description) serviceContext.getObject(Description.class);
                // A new CafProcessor is created for each request.
                final CafProcessor cafProcessor = cafInitializer.createProcessor(serviceContext);
                cafProcessor.process(serviceContext, desc);
            }

            @Override
            public void destroy() throws CafStopException {
            }

        };
        processor.initialize(initContext);
    }

    @Override
    protected ExecutionEngine getExecutionEngine(final ServiceContext serviceContext) throws CafServiceException {
        return processor;
    }

    @Override
    protected void doDestroy() throws CafStopException {
        // Replaces the base doDestroy, so the base class's closing of appContext does not run here
        // and shutdown is left to stopCaf.
        cafInitializer.stopCaf();
    }

}
