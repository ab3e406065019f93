package com.galletro.caf.execution.config.spi;

/**
 * Holds the thread pool profiles of an execution engine factory.
 */
public interface AdaptersExecutorServiceStrategy {

    /**
     * Sets the profile used when no named profile applies.
     */
    void setDefaultThreadPoolProfile(AdaptersThreadPoolProfile defaultThreadPoolProfile);

    /**
     * Registers a named profile under its id.
     */
    void registerThreadPoolProfile(AdaptersThreadPoolProfile profile);
}
