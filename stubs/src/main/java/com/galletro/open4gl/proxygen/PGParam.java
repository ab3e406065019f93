package com.galletro.open4gl.proxygen;

/**
 * Stand-in for the AppServer client library's PGParam (the real client library cannot be had here):
 * the description of one procedure or function parameter, or of a function's return value. Mode and data type
 * are the codes of {@link com.galletro.open4gl.javaproxy.ParamArray}. Built with the setters.
 */
public class PGParam {
    private String m_paramName;
    private int m_paramMode;
    private int m_paramType;
    private boolean m_extentField;

    public String getParamName() {
        return m_paramName;
    }

    public void setParamName(String paramName) {
        m_paramName = paramName;
    }

    public int getParamMode() {
        return m_paramMode;
    }

    public void setParamMode(int paramMode) {
        m_paramMode = paramMode;
    }

    public int getParamType() {
        return m_paramType;
    }

    public void setParamType(int paramType) {
        m_paramType = paramType;
    }

    public boolean isExtentField() {
        return m_extentField;
    }

    public void setExtentField(boolean extentField) {
        m_extentField = extentField;
    }
}
