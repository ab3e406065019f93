package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's NameServerCommunicationsException (the real client library cannot be had here):
 * the name server of the AppServer URL could not be reached.
 */
public class NameServerCommunicationsException extends Open4GLException {
    private static final long serialVersionUID = 1L;

    public NameServerCommunicationsException(String message) {
        super(message);
    }
}
