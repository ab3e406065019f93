package com.galletro.caf.camel.component.oe;

import de.odysseus.el.misc.TypeConverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELException;
import javax.xml.bind.DatatypeConverter;

/**
 * AppServerTypeConverter
 * 
 * Converts values to the Java types of AppServer parameters. A target type
 * with a converter registered in {@link #converters} is converted by it;
 * any other goes through the default EL coercion.
 */
public class AppServerTypeConverter implements TypeConverter {

	private static final long serialVersionUID = 1L;

	/** converters by target type */
	protected static Map<Class<?>, TypeConverter> converters = new HashMap<Class<?>, TypeConverter>();

	static {
		converters.put(GregorianCalendar.class, new TypeConverter() {
			private static final long serialVersionUID = 1L;

			@SuppressWarnings("unchecked")
			public <T> T convert(Object value, Class<T> clazz) throws ELException {
				return (T) new AppServerTypeConverter().convertToGregorianCalendar(value);
			}
		});
		converters.put(BigDecimal.class, new TypeConverter() {
			private static final long serialVersionUID = 1L;

			@SuppressWarnings("unchecked")
			public <T> T convert(Object value, Class<T> clazz) throws ELException {
				return (T) new AppServerTypeConverter().convertToBigDecimal(value);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public <T> T convert(Object value, Class<T> type) throws ELException {
		return (T) convertToType(value, type);
	}

	protected Object convertToType(Object value, Class<?> type) {
		TypeConverter converter = converters.get(type);
		if (converter != null)
			return converter.convert(value, type);
		return TypeConverter.DEFAULT.convert(value, type);
	}

	/**
	 * Converts an ISO 8601 DATE, DATETIME or DATETIME-TZ text (a Date or a
	 * Calendar is taken as it is).
	 */
	protected GregorianCalendar convertToGregorianCalendar(Object value) {
		if (value == null)
			return null;
		if (value instanceof GregorianCalendar)
			return (GregorianCalendar) value;
		if (value instanceof Date) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime((Date) value);
			return cal;
		}
		if (value instanceof String) {
			try {
				Calendar cal = DatatypeConverter.parseDateTime(((String) value).trim());
				if (cal instanceof GregorianCalendar)
					return (GregorianCalendar) cal;
			} catch (IllegalArgumentException e) {
				// not a date: reported below
			}
		}
		throw new ELException(getConversionMessage(value, GregorianCalendar.class)
				+ " - The value was not a DATE, DATETIME or DATETIME-TZ");
	}

	protected BigDecimal convertToBigDecimal(Object value) {
		if (value == null)
			return null;
		if (value instanceof BigDecimal)
			return (BigDecimal) value;
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new ELException(getConversionMessage(value, BigDecimal.class));
		}
	}

	/**
	 * @return the text of the error of a value that does not convert
	 */
	protected String getConversionMessage(Object value, Class<?> type) {
		return "Cannot convert " + value + " of type " + (value == null ? null : value.getClass().getName())
				+ " to " + type.getName();
	}
}
