package com.galletro.open4gl;

import com.galletro.common.exception.IChainableException;

/**
 * Stand-in for the AppServer client library's base exception (the real client library cannot be had here).
 * Every error of the client and of the in-process AppServer stand-in is one of its subclasses; the exception
 * that caused it, if any, is given by {@link #getPrevious()}.
 */
public class Open4GLException extends Exception implements IChainableException {
    private static final long serialVersionUID = 1L;

    private final Throwable m_previous;

    public Open4GLException(String message) {
        this(message, null);
    }

    /**
     * @param message the error text
     * @param args    the values the error concerns; the first {@code Throwable} among them is the previous exception
     */
    public Open4GLException(String message, Object[] args) {
        super(message);
        Throwable previous = null;
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    previous = (Throwable) arg;
                    break;
                }
            }
        }
        m_previous = previous;
        if (previous != null) {
            initCause(previous);
        }
    }

    @Override
    public Throwable getPrevious() {
        return m_previous;
    }
}
