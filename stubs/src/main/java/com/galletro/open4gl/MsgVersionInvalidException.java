package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's MsgVersionInvalidException (the real client library cannot be had here):
 * the AppServer answered with a message version the client does not know.
 */
public class MsgVersionInvalidException extends Open4GLException {
    private static final long serialVersionUID = 1L;

    public MsgVersionInvalidException(String message) {
        super(message);
    }
}
