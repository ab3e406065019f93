package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's NameServerInterruptException (the real client library cannot be had here):
 * the wait for the name server was interrupted.
 */
public class NameServerInterruptException extends Open4GLException {
    private static final long serialVersionUID = 1L;

    public NameServerInterruptException(String message) {
        super(message);
    }
}
