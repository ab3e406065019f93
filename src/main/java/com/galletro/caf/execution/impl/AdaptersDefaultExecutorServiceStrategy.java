package com.galletro.caf.execution.impl;

import com.galletro.caf.execution.config.spi.AdaptersExecutorServiceStrategy;
import com.galletro.caf.execution.config.spi.AdaptersThreadPoolProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The executor service strategy an execution engine factory starts with: it keeps the default
 * profile and the named profiles by id.
 */
public class AdaptersDefaultExecutorServiceStrategy implements AdaptersExecutorServiceStrategy {

    private volatile AdaptersThreadPoolProfile defaultThreadPoolProfile;

    private final Map<String, AdaptersThreadPoolProfile> threadPoolProfiles = new ConcurrentHashMap<String, AdaptersThreadPoolProfile>();

    @Override
    public void setDefaultThreadPoolProfile(final AdaptersThreadPoolProfile defaultThreadPoolProfile) {
        this.defaultThreadPoolProfile = defaultThreadPoolProfile;
    }

    @Override
    public void registerThreadPoolProfile(final AdaptersThreadPoolProfile profile) {
        threadPoolProfiles.put(profile.getId(), profile);
    }
}
