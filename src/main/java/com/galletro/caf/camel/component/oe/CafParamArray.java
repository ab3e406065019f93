package com.galletro.caf.camel.component.oe;

import com.galletro.caf.camel.component.oe.rest.JSDateArray;
import com.galletro.open4gl.Memptr;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.Rowid;
import com.galletro.open4gl.javaproxy.ParamArray;
import com.galletro.open4gl.proxygen.PGMethod;
import com.galletro.open4gl.proxygen.PGParam;
import com.galletro.open4gl.proxygen.PGProc;

import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.el.ELException;

import org.codehaus.jettison.json.JSONArray;

/**
 * CafParamArray
 * 
 * The parameters of one AppServer call, described by the procedure (and,
 * for an internal procedure or function, the method) of the IDL's AppServer
 * binding. Input values are converted to the Java types of their data types
 * with the type converter; outputs are read back after the call.
 */
public class CafParamArray {

	private static final int DATE = 2;

	/** Java type of each data type (1 CHARACTER ... 12 ROWID) */
	private static final Class<?>[] TYPES = { null, String.class, GregorianCalendar.class, Boolean.class,
			Integer.class, BigDecimal.class, Long.class, GregorianCalendar.class, GregorianCalendar.class,
			String.class, byte[].class, Memptr.class, Rowid.class };

	private static final Class<?>[] EXTENT_TYPES = { null, String[].class, GregorianCalendar[].class,
			Boolean[].class, Integer[].class, BigDecimal[].class, Long[].class, GregorianCalendar[].class,
			GregorianCalendar[].class, String[].class, byte[][].class, Memptr[].class, Rowid[].class };

	private final PGProc binding;

	private final AppServerTypeConverter converter;

	private final int ipIndex;

	private final PGParam[] params;

	private final ParamArray paramArray;

	private boolean nullParamVal;

	/**
	 * Parameters of an external procedure.
	 */
	public CafParamArray(PGProc binding, AppServerTypeConverter converter) {
		this(binding, null, converter, -1);
	}

	/**
	 * Parameters of an internal procedure or function of a persistent
	 * procedure.
	 * 
	 * @param ipIndex
	 *            index of the method among the procedure's internal
	 *            procedures
	 */
	public CafParamArray(PGProc binding, PGMethod method, AppServerTypeConverter converter, int ipIndex) {
		this.binding = binding;
		this.converter = converter;
		this.ipIndex = method == null ? -1 : ipIndex;
		this.params = method == null ? binding.getProcDetail().getParameters()
				: method.getMethodDetail().getParameters();
		this.paramArray = new ParamArray(params.length);
		if (method != null && method.getProcType() == 2) {
			PGParam ret = method.getMethodDetail().getReturnValue();
			paramArray.setReturnType(ret.getParamType());
			paramArray.setIsReturnExtent(ret.isExtentField());
		}
	}

	/**
	 * Sets the parameters from the input values, by parameter name.
	 * 
	 * @param input
	 *            values by parameter name
	 * @param outputMode
	 *            mode of the parameters that take no input value (OUTPUT)
	 * @throws ELException
	 *             if a value does not convert to its parameter's type
	 */
	public void populateParamArray(Map<String, Object> input, int outputMode) throws ELException {
		nullParamVal = false;
		for (int i = 0; i < params.length; i++) {
			PGParam p = params[i];
			Object value = null;
			if (p.getParamMode() != outputMode) {
				Object in = input.get(p.getParamName());
				if (in != null)
					value = converter.convert(in, javaType(p.getParamType(), p.isExtentField()));
				if (value == null)
					nullParamVal = true;
			}
			paramArray.addParameter(i, value, p.getParamMode(), p.getParamType(), p.isExtentField());
		}
	}

	/**
	 * @return true if an input parameter got no value
	 */
	public boolean containsNullParamVal() {
		return nullParamVal;
	}

	/**
	 * @return index of the internal procedure or function, -1 for an
	 *         external procedure
	 */
	public int getIPIndex() {
		return ipIndex;
	}

	public PGProc getBinding() {
		return binding;
	}

	public ParamArray getParamArray() {
		return paramArray;
	}

	public Object getOutputParameter(int index) throws Open4GLException {
		return paramArray.getOutputParameter(index);
	}

	/** @return the function's return value, null for a procedure */
	public Object getReturnValue() {
		return paramArray.getReturnValue();
	}

	/**
	 * @return the function's return value, dates and binary values as text
	 *         (a DATE as yyyy-MM-dd)
	 */
	public Object getStringReturnValue(boolean isDate) {
		Object value = getReturnValue();
		if (value instanceof GregorianCalendar || value instanceof Memptr || value instanceof Rowid
				|| value instanceof byte[])
			return getParameterAsString(value, isDate ? DATE : 0);
		return value;
	}

	public String getProcReturnString() {
		return paramArray.getProcReturnString();
	}

	/** @return an extent value as a JSON array */
	public Object getParameterAsJSON(Object value, int type) {
		return getParameterAsJSON(value, type, type == DATE);
	}

	/** @return an extent value as a JSON array, DATEs as yyyy-MM-dd */
	public Object getParameterAsJSON(Object value, int type, boolean isDate) {
		Class<? extends JSONArray> jsonType = isDate ? JSDateArray.class : JSONArray.class;
		return converter.convert(value, jsonType);
	}

	/** @return a value as text, a DATE as yyyy-MM-dd */
	public String getParameterAsString(Object value, int type) {
		if (type == DATE && value instanceof GregorianCalendar)
			value = ((GregorianCalendar) value).getTime();
		return converter.convert(value, String.class);
	}

	private static Class<?> javaType(int type, boolean isExtent) {
		if (type < 1 || type >= TYPES.length)
			throw new ELException("Unknown data type " + type);
		return isExtent ? EXTENT_TYPES[type] : TYPES[type];
	}
}
