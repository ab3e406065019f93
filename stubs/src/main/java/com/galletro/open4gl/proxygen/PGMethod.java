package com.galletro.open4gl.proxygen;

/**
 * Stand-in for the AppServer client library's PGMethod (the real client library cannot be had here):
 * an internal procedure (procedure type 1) or user-defined function (procedure type 2) of a persistent
 * procedure. Built with the setters.
 */
public class PGMethod {
    private String m_internalProc;
    private int m_procType = 1;
    private final PGMethodDetail m_methodDetail = new PGMethodDetail();

    public String getInternalProc() {
        return m_internalProc;
    }

    public void setInternalProc(String internalProc) {
        m_internalProc = internalProc;
    }

    public int getProcType() {
        return m_procType;
    }

    public void setProcType(int procType) {
        m_procType = procType;
    }

    public PGMethodDetail getMethodDetail() {
        return m_methodDetail;
    }
}
