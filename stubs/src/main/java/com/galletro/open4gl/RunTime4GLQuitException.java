package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's RunTime4GLQuitException (the real client library cannot be had here):
 * the procedure ended with a QUIT condition.
 */
public class RunTime4GLQuitException extends RunTime4GLException {
    private static final long serialVersionUID = 1L;

    public RunTime4GLQuitException(String message) {
        super(message);
    }
}
