package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's NameServerMessageFormatException (the real client library cannot be had here):
 * the name server answered with a message that could not be read.
 */
public class NameServerMessageFormatException extends Open4GLException {
    private static final long serialVersionUID = 1L;

    public NameServerMessageFormatException(String message) {
        super(message);
    }
}
