package com.galletro.caf.context;

/**
 * The kind of request a service handles; execution engine managers are registered and looked up
 * by it.
 */
public enum ServiceType {
    WEBSERVICE,
    REST
}
