package com.galletro.open4gl.proxygen;

/**
 * Stand-in for the AppServer client library's PGProc (the real client library cannot be had here):
 * an AppServer procedure as the IDL's AppServer binding describes it. Execution mode 3 runs the external
 * procedure itself; 9 and 11 call its internal procedures and functions. Built with the setters.
 */
public class PGProc {
    private int m_executionMode = 3;
    private String m_procName;
    private String m_procPath = "";
    private String m_procExt = "";
    private final PGProcDetail m_procDetail = new PGProcDetail();

    public int getExecutionMode() {
        return m_executionMode;
    }

    public void setExecutionMode(int executionMode) {
        m_executionMode = executionMode;
    }

    public String getProcName() {
        return m_procName;
    }

    public void setProcName(String procName) {
        m_procName = procName;
    }

    public String getProcPath() {
        return m_procPath;
    }

    public void setProcPath(String procPath) {
        m_procPath = procPath;
    }

    public String getProcExt() {
        return m_procExt;
    }

    public void setProcExt(String procExt) {
        m_procExt = procExt;
    }

    public PGProcDetail getProcDetail() {
        return m_procDetail;
    }
}
