package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.Open4GLException;

/**
 * Stand-in for the AppServer client library's ParamArray (the real client library cannot be had here):
 * the parameters of one procedure run or class method call, with the return value and the procedure's return
 * string after the call.
 * <p>
 * Parameter modes: 1 INPUT, 2 OUTPUT, 3 INPUT-OUTPUT. Data types and the Java class a value of each holds (an
 * extent holds an array of that class): 1 CHARACTER (String), 2 DATE (GregorianCalendar), 3 LOGICAL (Boolean),
 * 4 INTEGER (Integer), 5 DECIMAL (BigDecimal), 6 INT64 (Long), 7 DATETIME and 8 DATETIME-TZ (GregorianCalendar),
 * 9 LONGCHAR (String), 10 RAW (byte[]), 11 MEMPTR (Memptr), 12 ROWID (Rowid). The in-process AppServer compares
 * the codes only.
 */
public class ParamArray {
    public static final int INPUT = 1;
    public static final int OUTPUT = 2;
    public static final int INPUT_OUTPUT = 3;

    public static final int CHARACTER = 1;
    public static final int INTEGER = 4;

    private final Object[] m_values;
    private final int[] m_modes;
    private final int[] m_types;
    private final boolean[] m_extents;
    private int m_returnType;
    private boolean m_returnExtent;
    private Object m_returnValue;
    private String m_procReturnString;

    public ParamArray(int size) {
        m_values = new Object[size];
        m_modes = new int[size];
        m_types = new int[size];
        m_extents = new boolean[size];
    }

    /**
     * Sets parameter {@code index}: its value (null is the unknown value; ignored for OUTPUT), mode, data type and
     * whether it is an extent (the value is then an array).
     */
    public void addParameter(int index, Object value, int mode, int type, boolean isExtent) {
        m_values[index] = value;
        m_modes[index] = mode;
        m_types[index] = type;
        m_extents[index] = isExtent;
    }

    public void addCharacter(int index, String value, int mode) {
        addParameter(index, value, mode, CHARACTER, false);
    }

    public void addInteger(int index, int value, int mode) {
        addParameter(index, Integer.valueOf(value), mode, INTEGER, false);
    }

    /** Makes the call a function (or class method) whose return value is of this data type. */
    public void setReturnType(int type) {
        m_returnType = type;
    }

    public void setIsReturnExtent(boolean isExtent) {
        m_returnExtent = isExtent;
    }

    /** The function's (or class method's) return value after the call; null when unknown. */
    public Object getReturnValue() {
        return m_returnValue;
    }

    /** The procedure's return string after the call. */
    public String getProcReturnString() {
        return m_procReturnString;
    }

    /** The value of an OUTPUT or INPUT-OUTPUT parameter after the call; null when unknown. */
    public Object getOutputParameter(int index) throws Open4GLException {
        if (index < 0 || index >= m_values.length || (m_modes[index] != OUTPUT && m_modes[index] != INPUT_OUTPUT)) {
            throw new Open4GLException("Parameter " + index + " is not an OUTPUT or INPUT-OUTPUT parameter");
        }
        return m_values[index];
    }

    int size() {
        return m_values.length;
    }

    int getMode(int index) {
        return m_modes[index];
    }

    int getType(int index) {
        return m_types[index];
    }

    boolean isExtent(int index) {
        return m_extents[index];
    }

    Object getValue(int index) {
        return m_values[index];
    }

    void setValue(int index, Object value) {
        m_values[index] = value;
    }

    int getReturnType() {
        return m_returnType;
    }

    boolean isReturnExtent() {
        return m_returnExtent;
    }

    void setReturnValue(Object value) {
        m_returnValue = value;
    }

    void setProcReturnString(String value) {
        m_procReturnString = value;
    }
}
