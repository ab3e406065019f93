package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's RunTime4GLStopException (the real client library cannot be had here):
 * the procedure ended with a STOP condition.
 */
public class RunTime4GLStopException extends RunTime4GLException {
    private static final long serialVersionUID = 1L;

    public RunTime4GLStopException(String message) {
        super(message);
    }
}
