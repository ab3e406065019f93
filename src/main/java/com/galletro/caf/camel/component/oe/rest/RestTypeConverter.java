/*
 * Converts values between the text and request objects of a REST exchange and typed Java values,
 * for expression-language type conversion. A static block registers one delegate per target class
 * in the inherited converters table, and each delegate forwards to a method on one shared
 * instance. Incoming text is decoded: JSON array strings become typed arrays, ten-character ISO
 * dates become calendars, and Base64 strings become Memptr, Rowid or byte values. Outgoing values
 * are encoded the other way: arrays and request objects become JSON arrays, calendars become ISO
 * timestamps with a zone offset, and binary values become Base64 text.
 */
package com.galletro.caf.camel.component.oe.rest;

import com.galletro.caf.camel.component.oe.AppServerTypeConverter;
import com.galletro.open4gl.Memptr;
import com.galletro.open4gl.Rowid;
import com.galletro.ubroker.util.Base64;

import de.odysseus.el.misc.TypeConverter;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.el.ELException;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;

import org.apache.cxf.jaxrs.impl.UriInfoImpl;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class RestTypeConverter extends AppServerTypeConverter
{

    /**
     * Key names of the two-field rows built by headersToTable and srvRequestToTable. Each row is
     * an object with a name under this key and a value under COL_VALUE, so code reading those
     * tables must use these same strings.
     */
    public final static String COL_NAME = "theName";
    public final static String COL_VALUE = "theValue";
    private static final long serialVersionUID = 1L;
    private static final String ISO8601_DATE = "yyyy-MM-dd";
    /**
     * Single shared instance that every registered delegate forwards to; it is declared before the
     * static block, so it is already assigned when the block runs.
     */
    private static RestTypeConverter converter = new RestTypeConverter();
    /**
     * Registers a delegate for each supported target class, scalar and array. Each casts the
     * result to T without a check, so the returned object is whatever the called method produces;
     * a request for Integer[] gets the Integer[] built by convertToIntArray. Supporting a new
     * target type takes one entry here plus the method it calls.
     */
    static
    {
        converters.put(String.class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToString(value);
                }
           });
        converters.put(JSONArray.class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToJSONArray(value);
                }
           });
        converters.put(JSDateArray.class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToJSDateArray(value);
                }
           });
        converters.put(GregorianCalendar.class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToGregorianCalendar(value);
                }
           });
        converters.put(Memptr.class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToMemptr(value);
                }
           });
        converters.put(Rowid.class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToRowid(value);
                }
           });
        converters.put(byte[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToByteArray(value);
                }
           });
        converters.put(String[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToStringArray(value);
                }
           });
        converters.put(Integer[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToIntArray(value);
                }
           });
        converters.put(Long[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToLongArray(value);
                }
           });
        converters.put(Boolean[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToBooleanArray(value);
                }
           });
        converters.put(BigDecimal[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToBigDecimalArray(value);
                }
           });
        converters.put(GregorianCalendar[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToGregorianCalendarArray(value);
                }
           });
        converters.put(Memptr[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToMemptrArray(value);
                }
           });
        converters.put(Rowid[].class, new TypeConverter()
           {
                public <T> T convert(Object value, Class<T> clazz) throws ELException 
                {
                    return (T) converter.convertToRowidArray(value);
                }
           });
    }

    /**
     * Rejects a missing target type before anything else, then passes null through as null, so the
     * inherited conversion only sees a non-null value with a non-null type.
     */
    @Override
    protected Object convertToType(Object fromValue, Class<?> toType)
    {
        if (toType == null)
            throw new ELException("Target type cannot be null");

        if (fromValue == null)
            return null;

        return super.convertToType(fromValue, toType);

    }

    /**
     * Picks an encoding by the runtime type of the value, testing each listed type in turn and
     * falling back to toString for anything else. Date values keep only the day, while
     * GregorianCalendar values keep time, milliseconds and zone offset. Binary values become
     * Base64 text, and missing or empty byte content gives null rather than an empty string.
     */
    protected String convertToString(Object value)
    {
        if (value instanceof UriInfoImpl)
        {
            URI reqURI = ((UriInfoImpl)value).getRequestUri();
            return reqURI.toString();
        }
        else if (value instanceof Date)
        {
            String result = null;
            // SimpleDateFormat keeps mutable state, so each call builds its own formatter rather
            // than sharing one; it uses the default time zone, so the printed day is the local day
            // of that instant.
            SimpleDateFormat sdf = new SimpleDateFormat(ISO8601_DATE);
            if (null != value)
                result = sdf.format((Date)value);
            return result;
        }
        else if (value instanceof GregorianCalendar)
        {
            return serializeDateTimeTZ((GregorianCalendar)value);
        }
        else if (value instanceof HttpHeaders)
        {
            // Headers and servlet requests are flattened into the same name/value JSON table that
            // convertToJSONArray returns, then printed as JSON text.
            return headersToTable((HttpHeaders)value).toString();
        }
        else if (value instanceof HttpServletRequest)
        {
            HttpServletRequest request = (HttpServletRequest)value;
            return srvRequestToTable(request).toString();
        }
        else if (value instanceof Memptr)
        {
            // Memptr, Rowid and byte[] are all written as Base64 of their raw bytes, which
            // convertToMemptr, convertToRowid and convertToByteArray decode back into those types.
            Memptr mp = (Memptr)value;
            byte[] b64 = mp.getBytes();
            if (null != b64 && b64.length > 0)
            {
                return Base64.encode(b64);
            }
            return null;
        }
        else if (value instanceof Rowid)
        {
            Rowid rowid = (Rowid)value;
            byte[] b64 = rowid.getBytes();
            if (null != b64 && b64.length > 0)
            {
                return Base64.encode(b64);
            }
            return null;
        }
        else if (value instanceof byte[])
        {
            byte[] b64 = (byte[])value;
            if (null != b64 && b64.length > 0)
            {
                return Base64.encode(b64);
            }
            return null;
        }
        return value.toString();
    }

    /**
     * Parses the value as the text of a JSON array and copies each element into a String slot,
     * keeping JSON nulls as null. A null value yields a zero-length array rather than null, and
     * text that is not a JSON array raises an ELException. For example ["a",null] gives {"a",
     * null}.
     */
    protected String[] convertToStringArray(Object value)
    {
        String[] retVal = new String[0];
        if (null != value)
        {
            try
            {
                JSONArray ja = new JSONArray((String)value);
                retVal = new String[ja.length()];
                for (int i=0; i<ja.length(); i++)
                {
                    if (ja.isNull(i))
                        retVal[i] = null;
                    else
                        retVal[i] = ja.getString(i);
                }
            }
            catch (JSONException e)
            {
                throw new ELException(getConversionMessage(value, String[].class));
            }
        }
        return retVal;
    }

    /**
     * Same parsing as convertToStringArray, with each non-null element read through getInt and
     * boxed; [1,null,3] gives {1, null, 3}, and null input gives a zero-length array.
     */
    protected Integer[] convertToIntArray(Object value)
    {
        Integer[] retVal = new Integer[0];
        if (null != value)
        {
            try
            {
                JSONArray ja = new JSONArray((String)value);
                retVal = new Integer[ja.length()];
                for (int i=0; i<ja.length(); i++)
                {
                    if (ja.isNull(i))
                        retVal[i] = null;
                    else
                        retVal[i] = ja.getInt(i);
                }
            }
            catch (JSONException e)
            {
                throw new ELException(getConversionMessage(value, Integer[].class));
            }
        }
        return retVal;
    }

    /**
     * Same as convertToIntArray but reads each element with getLong, so values past the int range,
     * such as 3000000000, are kept whole.
     */
    protected Long[] convertToLongArray(Object value)
    {
        Long[] retVal = new Long[0];
        if (null != value)
        {
            try
            {
                JSONArray ja = new JSONArray((String)value);
                retVal = new Long[ja.length()];
                for (int i=0; i<ja.length(); i++)
                {
                    if (ja.isNull(i))
                        retVal[i] = null;
                    else
                        retVal[i] = ja.getLong(i);
                }
            }
            catch (JSONException e)
            {
                throw new ELException(getConversionMessage(value, Integer[].class));
            }
        }
        return retVal;
    }

    /**
     * Reads each non-null element as its string form and passes it to the inherited
     * convertToBigDecimal, so the parsing rules for each decimal are those of that method.
     */
    protected BigDecimal[] convertToBigDecimalArray(Object value)
    {
        BigDecimal[] retVal = new BigDecimal[0];
        if (null != value)
        {
            try
            {
                JSONArray ja = new JSONArray((String)value);
                retVal = new BigDecimal[ja.length()];
                for (int i=0; i<ja.length(); i++)
                {
                    if (ja.isNull(i))
                        retVal[i] = null;
                    else
                        retVal[i] = convertToBigDecimal(ja.getString(i));
                }
            }
            catch (JSONException e)
            {
                throw new ELException(getConversionMessage(value, int[].class));
            }
        }
        return retVal;
    }

    /**
     * Same pattern with getBoolean per element; [true,null] gives {TRUE, null}.
     */
    protected Boolean[] convertToBooleanArray(Object value)
    {
        Boolean[] retVal = new Boolean[0];
        if (null != value)
        {
            try
            {
                JSONArray ja = new JSONArray((String)value);
                retVal = new Boolean[ja.length()];
                for (int i=0; i<ja.length(); i++)
                {
                    if (ja.isNull(i))
                        retVal[i] = null;
                    else
                        retVal[i] = ja.getBoolean(i);
                }
            }
            catch (JSONException e)
            {
                throw new ELException(getConversionMessage(value, Integer[].class));
            }
        }
        return retVal;
    }

    /**
     * Each non-null element is read as text and passed to this class's convertToGregorianCalendar,
     * so plain dates and longer timestamp strings can be mixed in one array.
     */
    protected GregorianCalendar[] convertToGregorianCalendarArray(Object value)
    {
        GregorianCalendar[] retVal = new GregorianCalendar[0];
        if (null != value)
        {
            try
            {
                JSONArray ja = new JSONArray((String)value);
                retVal = new GregorianCalendar[ja.length()];
                for (int i=0; i<ja.length(); i++)
                {
                    if (ja.isNull(i))
                        retVal[i] = null;
                    else
                        retVal[i] = convertToGregorianCalendar(ja.getString(i));
                }
            }
            catch (JSONException e)
            {
                throw new ELException(getConversionMessage(value, int[].class));
            }
        }
        return retVal;
    }

    /**
     * Each non-null element is treated as Base64 text and decoded by convertToMemptr; a decode
     * failure there surfaces as that method's ELException, which this catch does not intercept.
     */
    protected Memptr[] convertToMemptrArray(Object value)
    {
        Memptr[] retVal = new Memptr[0];
        if (null != value)
        {
            try
            {
                JSONArray ja = new JSONArray((String)value);
                retVal = new Memptr[ja.length()];
                for (int i=0; i<ja.length(); i++)
                {
                    if (ja.isNull(i))
                        retVal[i] = null;
                    else
                        retVal[i] = convertToMemptr(ja.getString(i));
                }
            }
            catch (JSONException e)
            {
                throw new ELException(getConversionMessage(value, int[].class));
            }
        }
        return retVal;
    }

    /**
     * Base64 elements become Rowid values through convertToRowid, with the same null and error
     * rules as convertToMemptrArray.
     */
    protected Rowid[] convertToRowidArray(Object value)
    {
        Rowid[] retVal = new Rowid[0];
        if (null != value)
        {
            try
            {
                JSONArray ja = new JSONArray((String)value);
                retVal = new Rowid[ja.length()];
                for (int i=0; i<ja.length(); i++)
                {
                    if (ja.isNull(i))
                        retVal[i] = null;
                    else
                        retVal[i] = convertToRowid(ja.getString(i));
                }
            }
            catch (JSONException e)
            {
                throw new ELException(getConversionMessage(value, int[].class));
            }
        }
        return retVal;
    }

    /**
     * Chooses the JSON form by the value's shape: any Java array, primitive arrays included, goes
     * through arrayToJSON, while HTTP headers and servlet requests become name/value tables; every
     * other type is rejected with an ELException.
     */
    protected JSONArray convertToJSONArray(Object value)
    {
        if (value.getClass().isArray())
            return arrayToJSON(value);
        if (value instanceof HttpHeaders)
            return headersToTable((HttpHeaders)value);
        if (value instanceof HttpServletRequest)
        {
            HttpServletRequest request = (HttpServletRequest)value;
            return srvRequestToTable(request);
        }
        throw new ELException(getConversionMessage(value, JSONArray.class));
    }

    /**
     * Expects an array whose non-null elements are GregorianCalendar. Each is reduced to a Date
     * and printed by convertToString, so the JSON array holds yyyy-MM-dd strings with time and
     * zone dropped, while null elements stay null. Non-array input is rejected.
     */
    protected JSONArray convertToJSDateArray(Object value)
    {
        if (value.getClass().isArray())
        {
            JSONArray ja = new JSONArray();
            for (int at = 0; at < Array.getLength(value); at++)
            {
                Object obj = Array.get(value, at);
                if (null != obj)
                {
                    obj = ((GregorianCalendar)obj).getTime();
                    obj = convertToString(obj);
                }
                ja.put(obj);
            }
            return ja;
        }
        throw new ELException(getConversionMessage(value, JSONArray.class));
    }

    /**
     * Handles only the date-only form itself and leaves every other value to the inherited
     * conversion. A string counts as a plain date when it is exactly ten characters with a hyphen
     * at index 4, the yyyy-MM-dd shape; longer timestamp strings fail this test and go to the
     * superclass.
     */
    @Override
    protected GregorianCalendar convertToGregorianCalendar(Object value)
    {
        if (value instanceof String)
        {
            String strVal = (String)value;
            if (strVal.length() == 10 && strVal.charAt(4) == '-')
            {
                try
                {
                    // SimpleDateFormat is lenient by default, so out-of-range fields such as a
                    // month of 13 roll over instead of failing; only text that cannot be read at
                    // all reaches the ParseException branch.
                    SimpleDateFormat sdf = new SimpleDateFormat(ISO8601_DATE);
                    Date date = sdf.parse(((String)value));
                    // The calendar uses the default time zone and locale, so the result is
                    // midnight local time of the parsed day.
                    GregorianCalendar dateVal = new GregorianCalendar();
                    dateVal.setTime(date);

                    return dateVal;
                }
                catch (ParseException pe)
                {
                    String message = getConversionMessage(value, GregorianCalendar.class);
                    message += " - The value was not a DATE, DATETIME or DATETIME-TZ";
                    throw new ELException(message);
                }
            }
        }
        return super.convertToGregorianCalendar(value);
    }

    /**
     * Decodes Base64 text into the bytes of a new Memptr; any failure while decoding or
     * constructing is rethrown as an ELException. A value that is not a String, null included,
     * yields null.
     */
    protected Memptr convertToMemptr(Object value)
    {
        Memptr retVal = null;
        if (value instanceof String)
        {
            String b64 = (String)value;
            try
            {
                byte[] mp = Base64.decode(b64);
                retVal = new Memptr(mp);
            }
            catch (Exception e)
            {
                throw new ELException(getConversionMessage(value, Memptr.class));
            }
        }
        return retVal;
    }

    /**
     * Same decoding rule as convertToMemptr, wrapping the bytes in a Rowid instead.
     */
    protected Rowid convertToRowid(Object value)
    {
        Rowid retVal = null;
        if (value instanceof String)
        {
            String b64 = (String)value;
            try
            {
                byte[] mp = Base64.decode(b64);
                retVal = new Rowid(mp);
            }
            catch (Exception e)
            {
                throw new ELException(getConversionMessage(value, Rowid.class));
            }
        }
        return retVal;
    }

    /**
     * Returns the decoded bytes directly; non-String input gives null and decode failures become
     * an ELException.
     */
    protected byte[] convertToByteArray(Object value)
    {
        byte[] retVal = null;
        if (value instanceof String)
        {
            String b64 = (String)value;
            try
            {
                retVal = Base64.decode(b64);
            }
            catch (Exception e)
            {
                throw new ELException(getConversionMessage(value, byte[].class));
            }
        }
        return retVal;
    }

    /**
     * Walks the array reflectively so primitive arrays work too: Array.get boxes each element, so
     * an int[] yields Integer values that stay numeric. Only Integer, Long, Boolean and BigDecimal
     * are kept; Double, Short and every other type go through convertToString. For example {5,
     * "x", null} becomes [5,"x",null].
     */
    protected JSONArray arrayToJSON(Object value)
    {
        JSONArray ja = new JSONArray();
        for (int at = 0; at < Array.getLength(value); at++)
        {
            Object obj = Array.get(value, at);
            if (null != obj)
            {
                if (!(obj instanceof Integer || 
                        (obj instanceof Long) ||
                        (obj instanceof Boolean) ||
                        (obj instanceof BigDecimal)))    // numbers and booleans are kept as is, everything else becomes a string
                {
                    obj = convertToString(obj);
                }
            }
            ja.put(obj);
        }
        return ja;
    }

    /**
     * Builds one row per header name holding only its first value, so further values of a repeated
     * header are left out. Row order follows the key set's iteration order. If filling a row
     * throws, the stack trace is printed and the row is still appended.
     */
    protected JSONArray headersToTable(HttpHeaders value)
    {
        MultivaluedMap<String, String> headers = value.getRequestHeaders();
        String key = null;
        String val = null;
        JSONObject jo = null;
        JSONArray ja = new JSONArray();

        for (Iterator<String> it = headers.keySet().iterator(); it.hasNext();)
        {
            key = it.next();
            val = headers.getFirst(key);

            jo = new JSONObject();
            try
            {
                jo.put(COL_NAME, key);
                jo.put(COL_VALUE, val);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            ja.put(jo);
        }

        return ja;
    }

    /**
     * Builds a fixed table of eleven rows, one per servlet request property, in the order written
     * here. All rows share one try block, so a JSONException stops at the failing row and the rows
     * already added are returned.
     */
    protected JSONArray srvRequestToTable(HttpServletRequest value)
    {
        JSONObject jo = null;
        JSONArray ja = new JSONArray();
        try
        {
            jo = new JSONObject();
            jo.put(COL_NAME, "AuthType");
            jo.put(COL_VALUE, value.getAuthType());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "ContextPath");
            jo.put(COL_VALUE, value.getContextPath());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "Method");
            jo.put(COL_VALUE, value.getMethod());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "PathInfo");
            jo.put(COL_VALUE, value.getPathInfo());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "PathTranslated");
            jo.put(COL_VALUE, value.getPathTranslated());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "QueryString");
            jo.put(COL_VALUE, value.getQueryString());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "RemoteUser");
            jo.put(COL_VALUE, value.getRemoteUser());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "RequestedSessionId");
            jo.put(COL_VALUE, value.getRequestedSessionId());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "RequestURI");
            jo.put(COL_VALUE, value.getRequestURI());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "RequestURL");
            // getRequestURL returns a StringBuffer, so it is turned into text before being stored.
            jo.put(COL_VALUE, value.getRequestURL().toString());
            ja.put(jo);
            jo = new JSONObject();
            jo.put(COL_NAME, "ServletPath");
            jo.put(COL_VALUE, value.getServletPath());
            ja.put(jo);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return ja;
    }

    /**
     * Formats the calendar as yyyy-MM-ddTHH:mm:ss.SSS followed by a signed hh:mm offset, reading
     * each field in the calendar's own time zone. A null calendar gives null.
     */
    protected String serializeDateTimeTZ(GregorianCalendar o)
    {
        String result = null;
        if (null != o)
        {
            // The year pattern pads to at least four digits and has its own negative subpattern;
            // the other formatters pad to two and three digits.
            DecimalFormat yearDigits = new DecimalFormat("#0000;-#0000");
            DecimalFormat twoDigits = new DecimalFormat("00");
            DecimalFormat threeDigits = new DecimalFormat("000");
            StringBuffer fdate = new StringBuffer();
            int iVal = o.get(Calendar.YEAR);
            fdate.append(yearDigits.format(iVal) + "-");
            iVal = o.get(Calendar.MONTH);
            fdate.append(twoDigits.format(iVal + 1) + "-"); // must add one to the month, since it is zero-based
            iVal = o.get(Calendar.DAY_OF_MONTH);
            fdate.append(twoDigits.format(iVal) + "T");
            iVal = o.get(Calendar.HOUR_OF_DAY);
            fdate.append(twoDigits.format(iVal) + ":");
            iVal = o.get(Calendar.MINUTE);
            fdate.append(twoDigits.format(iVal) + ":");
            iVal = o.get(Calendar.SECOND);
            fdate.append(twoDigits.format(iVal) + ".");
            iVal = o.get(Calendar.MILLISECOND);
            fdate.append(threeDigits.format(iVal));
            // The zone offset and daylight saving offset are both in milliseconds; they are
            // summed, then cut to seconds. For example a raw offset of -18000000 with a DST offset
            // of 3600000 gives -14400 seconds.
            int tzOff = o.get(Calendar.ZONE_OFFSET);
            int dstOff = o.get(Calendar.DST_OFFSET);
            iVal = (tzOff + dstOff) / 1000;
            // The sign is written first and the magnitude made positive, so hours and minutes
            // carry no minus of their own: 14400 seconds gives 14400/3600 = 04 hours and
            // 14400/60%60 = 00 minutes, producing -04:00, and 19800 seconds gives +05:30.
            if (iVal < 0)
            {
                fdate.append("-");
                iVal = iVal * -1;
            }
            else
                fdate.append("+");
            fdate.append(twoDigits.format(iVal/3600) + ":");
            fdate.append(twoDigits.format(iVal / 60 % 60));
            result = fdate.toString();
        }
        return result;
    }
}
