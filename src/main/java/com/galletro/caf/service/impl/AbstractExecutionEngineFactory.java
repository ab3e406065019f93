/*
 * Holds the shared configuration that concrete factories use when they create and register
 * execution engines. This covers a mapping service, a notification service, an executor service
 * strategy with its thread pool profiles, and a service type. Subclasses implement the creation
 * step, and everything else is configuration. The strategy starts as
 * AdaptersDefaultExecutorServiceStrategy, and setThreadPoolProfiles applies profiles to whichever
 * strategy is current at that moment. A custom strategy therefore has to be set before the
 * profiles, or the profiles land on the previous one.
 */
package com.galletro.caf.service.impl;

import com.galletro.caf.context.ServiceType;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.exception.CafInitException;
import com.galletro.caf.execution.config.spi.AdaptersExecutorServiceStrategy;
import com.galletro.caf.execution.config.spi.AdaptersThreadPoolProfile;
import com.galletro.caf.execution.impl.AdaptersDefaultExecutorServiceStrategy;
import com.galletro.caf.notification.service.NotificationService;
import com.galletro.caf.service.ExecutionEngineContext;
import com.galletro.caf.service.ExecutionEngineFactory;
import com.galletro.caf.service.ExecutionEngineRegistry;
import com.galletro.el.mapping.MappingException;
import com.galletro.mapping.service.MappingService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract implementation of ExecutionEngineFactory that creates and registers
 * individual ExecutionEngines
 * 
 */
public abstract class AbstractExecutionEngineFactory implements ExecutionEngineFactory {

    /**
     * Static and shared by every subclass, so all their messages are logged under this class's
     * name.
     */
    protected static final Log LOGGER = LogFactory.getLog(AbstractExecutionEngineFactory.class);

    /** Mapping Service. */
    private MappingService mappingService;

    /** NotificationService. */
    private NotificationService notificationService;

    private AdaptersExecutorServiceStrategy executorServiceStrategy = new AdaptersDefaultExecutorServiceStrategy();

    private List<AdaptersThreadPoolProfile> threadPoolProfiles;

    private ServiceType serviceType;

    /**
     * ExecutionEngine creation abstract method. Subclass need to implement
     * depending on its specific implementation.
     * 
     * @param executionEngineContext
     *            ExecutionEngineContext
     * @param executionEngineRegistry
     *            ExecutionEngineRegistry
     * @param isDefault
     *            true if this is the default factory, whose engine becomes the default one
     * @throws CafInitException
     *             if init failed.
     * @throws CafArchiveException
     *             if there is a issue while processing the archive
     * @throws MappingException
     *             if there is mapping exception.
     */
    @Override
    public abstract void createAndRegisterExecutionEngines(ExecutionEngineContext executionEngineContext,
            ExecutionEngineRegistry executionEngineRegistry, boolean isDefault) throws MappingException, CafInitException, CafArchiveException;

    /**
     * Retrieve the mapping service associated with this engine.
     * 
     * @see com.galletro.mapping.service.MappingService
     * @return MappingService
     */
    public MappingService getMappingService() {
        // Falls back to the MappingService singleton when no service was injected.
        if (mappingService != null) {
            return mappingService;
        }
        return MappingService.getInstance();
    }

    /**
     * Setter method for MappingService.
     * 
     * @param mappingService
     *            an implementation of MappingService
     * @see {@link MappingService}
     */
    public void setMappingService(final MappingService mappingService) {
        this.mappingService = mappingService;
    }

    /**
     * Retrieve NotificationService.
     * 
     * @return the configured notification service
     */
    public NotificationService getNotificationService() {
        return this.notificationService;
    }

    /**
     * Configure a NotificationService with the service.
     * 
     * @param notificationService
     *            NotificationService
     */
    public void setNotificationService(final NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    /**
     * Returns the AdaptersExecutorServiceStrategy
     * 
     * @return AdaptersExecutorServiceStrategy
     */
    public AdaptersExecutorServiceStrategy getExecutorServiceStrategy() {
        return this.executorServiceStrategy;
    }

    /**
     * Setter method for executorServiceStrategy
     * 
     * @param executorServiceStrategy
     *            AdaptersExecutorServiceStrategy
     */
    public void setExecutorServiceStrategy(final AdaptersExecutorServiceStrategy executorServiceStrategy) {
        // A null argument is ignored and the current strategy is kept, so the getter never returns
        // null.
        if (executorServiceStrategy != null) {
            this.executorServiceStrategy = executorServiceStrategy;
        }
    }

    /**
     * Returns the configured thread pool profiles
     * 
     * @return list of thread pool profiles
     */
    public List<AdaptersThreadPoolProfile> getThreadPoolProfiles() {
        return this.threadPoolProfiles;
    }

    /**
     * Sets the thread pool profiles on the AdaptersExecutorServiceStrategy
     * 
     * @param threadPoolProfiles
     *            thread pool profiles to override default set on the executor
     *            service strategy
     */
    public void setThreadPoolProfiles(final List<AdaptersThreadPoolProfile> threadPoolProfiles) {
        // Stored before any check, so the getter returns this list even if the check below throws.
        this.threadPoolProfiles = threadPoolProfiles;

        final Set<String> defaultIds = new HashSet<String>();
        // A null list throws a NullPointerException here, after the field has already been
        // assigned.
        for (final AdaptersThreadPoolProfile profile : threadPoolProfiles) {
            // Each profile flagged as default is passed to setDefaultThreadPoolProfile in list
            // order, and every other profile is registered as a named pool.
            if (profile.isDefaultProfile()) {
                LOGGER.info("Using custom default ThreadPoolProfile with id: " + profile.getId() + " and implementation: " + profile);
                getExecutorServiceStrategy().setDefaultThreadPoolProfile(profile);
                defaultIds.add(profile.getId());
            } else {
                getExecutorServiceStrategy().registerThreadPoolProfile(profile);
            }
        }

        // Counts distinct ids, so two default profiles sharing one id pass, while defaults with
        // ids a and b give size 2 and throw. By then the strategy has already received both
        // profiles.
        if (defaultIds.size() > 1) {
            throw new IllegalArgumentException("Only exactly one default ThreadPoolProfile is allowed, was " + defaultIds.size() + " ids: " + defaultIds);
        }

    }

    /**
     * Returns the service type for this factory
     * 
     * @return ServiceType
     */
    @Override
    public ServiceType getServiceType() {
        // Returns null until setServiceType has been called.
        return this.serviceType;
    }

    /**
     * Sets the service type for this factory.
     * 
     * @param serviceType
     *            the service type for this engine
     */
    public void setServiceType(final ServiceType serviceType) {
        this.serviceType = serviceType;
    }
}
