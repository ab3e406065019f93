/*
 * Serves as a base for execution engines and keeps an optional MappingFramework for subclasses,
 * which supply the id, request processing and shutdown. initialize does nothing here, so a
 * subclass that needs startup work must override it.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.exception.CafServiceException;
import com.galletro.caf.exception.CafStopException;
import com.galletro.caf.service.ExecutionEngine;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.MappingFramework;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base implementation for ExecutionEngine.
 * 
 */
public abstract class AbstractAdaptersExecutionEngine implements ExecutionEngine {

    /** Log. */
    private Log LOG = LogFactory.getLog(AbstractAdaptersExecutionEngine.class);
    /** Mapping framework. */
    private MappingFramework mappingFramework;

    /**
     * A getter method for retrieving its value.
     * 
     * @return The value of this instance's id property.
     */
    @Override
    public abstract String getId();

    @Override
    public void initialize(final Object initData) throws CafInitException, CafArchiveException, MappingException {
        // Initialization not required.
    }

    @Override
    public abstract void process(final Object serviceData) throws CafServiceException, MappingException;

    @Override
    public abstract void destroy() throws CafStopException;

    /**
     * Empty hook that neither stores nor changes the given framework; getMappingFramework returns
     * only what setMappingFramework stored.
     */
    protected void setupMappingFramework(final MappingFramework mappingFramework) {
        // hook for subclasses that need to extend the mapping framework;
        // nothing to do here.
    }

    protected void setMappingFramework(final MappingFramework mappingFramework) {
        this.mappingFramework = mappingFramework;
    }

    /**
     * Returns null until setMappingFramework has been called.
     */
    protected MappingFramework getMappingFramework() {
        return this.mappingFramework;
    }

}
