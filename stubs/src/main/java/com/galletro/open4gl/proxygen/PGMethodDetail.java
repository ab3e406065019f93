package com.galletro.open4gl.proxygen;

/**
 * Stand-in for the detail part of the AppServer client library's PGMethod (the real client library cannot be
 * had here): the parameters of an internal procedure or function, the function's return value and whether the
 * procedure's return string is used. Built with the setters.
 */
public class PGMethodDetail {
    private PGParam[] m_parameters = new PGParam[0];
    private PGParam m_returnValue;
    private boolean m_usesReturnValue;

    public PGParam[] getParameters() {
        return m_parameters;
    }

    public void setParameters(PGParam[] parameters) {
        m_parameters = parameters;
    }

    public PGParam getReturnValue() {
        return m_returnValue;
    }

    public void setReturnValue(PGParam returnValue) {
        m_returnValue = returnValue;
    }

    public boolean usesReturnValue() {
        return m_usesReturnValue;
    }

    public void setUsesReturnValue(boolean usesReturnValue) {
        m_usesReturnValue = usesReturnValue;
    }
}
