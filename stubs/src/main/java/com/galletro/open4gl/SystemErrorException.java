package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's SystemErrorException (the real client library cannot be had here):
 * the AppServer failed while serving a request.
 */
public class SystemErrorException extends Open4GLException {
    private static final long serialVersionUID = 1L;

    public SystemErrorException(String message) {
        super(message);
    }
}
