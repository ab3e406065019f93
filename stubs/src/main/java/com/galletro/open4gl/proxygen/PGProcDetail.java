package com.galletro.open4gl.proxygen;

/**
 * Stand-in for the detail part of the AppServer client library's PGProc (the real client library cannot be
 * had here): the parameters of an external procedure, its internal procedures and functions, and whether its
 * return string is used. Built with the setters.
 */
public class PGProcDetail {
    private PGParam[] m_parameters = new PGParam[0];
    private PGMethod[] m_internalProcs = new PGMethod[0];
    private boolean m_usesReturnValue;

    public PGParam[] getParameters() {
        return m_parameters;
    }

    public void setParameters(PGParam[] parameters) {
        m_parameters = parameters;
    }

    public PGMethod[] getInternalProcs() {
        return m_internalProcs;
    }

    public PGMethod getInternalProcs(int index) {
        return m_internalProcs[index];
    }

    public void setInternalProcs(PGMethod[] internalProcs) {
        m_internalProcs = internalProcs;
    }

    public boolean usesReturnValue() {
        return m_usesReturnValue;
    }

    public void setUsesReturnValue(boolean usesReturnValue) {
        m_usesReturnValue = usesReturnValue;
    }
}
