package com.galletro.caf.execution.config.spi;

import org.apache.camel.spi.ThreadPoolProfile;

/**
 * A thread pool profile configured on an execution engine factory: an id, whether it is the
 * default profile, and the pool settings of a Camel thread pool profile.
 */
public class AdaptersThreadPoolProfile extends ThreadPoolProfile {

    private static final long serialVersionUID = 1L;
}
