package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's ConnectException (the real client library cannot be had here):
 * a connection to the AppServer could not be made.
 */
public class ConnectException extends Open4GLException {
    private static final long serialVersionUID = 1L;

    public ConnectException(String message, Object[] args) {
        super(message, args);
    }
}
