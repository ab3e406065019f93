package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's BusySessionException (the real client library cannot be had here):
 * the AppServer session is busy with another request.
 */
public class BusySessionException extends Open4GLException {
    private static final long serialVersionUID = 1L;

    public BusySessionException(String message) {
        super(message);
    }
}
