package com.galletro.auth;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the security token library's domain registry (the real library cannot be had here):
 * the access code of each domain, with which client principals of that domain are sealed and validated.
 * Implementations are created by class name and need a public no-argument constructor.
 */
public interface OEDomainRegistry {
    /**
     * Loads the registry.
     *
     * @param source   the registry to read, or null for the implementation's default registry
     * @param password the registry's password
     */
    void doLoadRegistry(InputStream source, char[] password) throws IOException;

    /** The access code of a domain, null when the registry does not hold the domain. */
    byte[] getAccessCode(String domain);
}
