package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's RunTime4GLException (the real client library cannot be had
 * here): a procedure or class method raised an error on the AppServer. It carries the error number and the
 * procedure's return string.
 */
public class RunTime4GLException extends Open4GLException {
    private static final long serialVersionUID = 1L;

    private final int m_errorNum;
    private final String m_procReturnString;

    public RunTime4GLException(String message) {
        this(message, 0, null);
    }

    public RunTime4GLException(String message, int errorNum, String procReturnString) {
        super(message);
        m_errorNum = errorNum;
        m_procReturnString = procReturnString;
    }

    public int getErrorNum() {
        return m_errorNum;
    }

    public String getProcReturnString() {
        return m_procReturnString;
    }
}
