/*
 * Converts request values from their JSON text to the Java types of AppServer parameters, converts
 * output values back to the text and JSON forms of a response, and checks that input that cannot
 * convert fails with an ELException naming the value.
 */
package com.galletro.caf.camel.component.oe.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galletro.open4gl.Memptr;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.el.ELException;
import javax.ws.rs.core.HttpHeaders;

import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.codehaus.jettison.json.JSONArray;
import org.junit.Test;

/**
 * The conversions of REST values to AppServer parameter types and back.
 */
public class RestTypeConverterTest {

	private final RestTypeConverter converter = new RestTypeConverter();

	@Test
	public void requestValuesConvertToParameterTypes() {
		GregorianCalendar date = converter.convert("2024-02-29", GregorianCalendar.class);
		assertEquals(2024, date.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, date.get(Calendar.MONTH));
		assertEquals(29, date.get(Calendar.DAY_OF_MONTH));

		GregorianCalendar dtz = converter.convert("2024-02-29T10:15:30.250+02:00", GregorianCalendar.class);
		// The +02:00 offset must survive as the calendar's zone offset: 2 × 3600 × 1000 =
		// 7,200,000 ms.
		assertEquals(2 * 3600 * 1000, dtz.get(Calendar.ZONE_OFFSET));
		// The fraction .250 becomes 250 milliseconds.
		assertEquals(250, dtz.get(Calendar.MILLISECOND));

		assertArrayEquals(new Integer[] { 1, 3 }, converter.convert("[1,3]", Integer[].class));
		// A quoted number in the array still becomes a BigDecimal, here 1.25.
		assertArrayEquals(new BigDecimal[] { new BigDecimal("1.25") }, converter.convert("[\"1.25\"]", BigDecimal[].class));
		assertArrayEquals(new String[] { "a", "b" }, converter.convert("[\"a\",\"b\"]", String[].class));
		// The same Base64 text gives the same bytes whether the target is a Memptr or a plain byte
		// array.
		assertArrayEquals("hi".getBytes(), converter.convert("aGk=", Memptr.class).getBytes());
		assertArrayEquals("hi".getBytes(), converter.convert("aGk=", byte[].class));
		assertEquals(Integer.valueOf(42), converter.convert("42", Integer.class));
	}

	@Test
	public void outputValuesConvertToJsonForms() throws Exception {
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT-05:00"));
		// clear zeroes the milliseconds, so the output shows .000, and the offset written is the
		// calendar's own -05:00.
		cal.clear();
		cal.set(2024, Calendar.MARCH, 1, 8, 5, 9);
		assertEquals("2024-03-01T08:05:09.000-05:00", converter.convert(cal, String.class));
		// A Date carries no zone, so only the date part of its text is compared.
		assertEquals("2024-03-01", converter.convert(cal.getTime(), String.class).substring(0, 10));

		// A null element stays null in the JSON array.
		JSONArray ints = converter.convert(new Integer[] { 7, null }, JSONArray.class);
		assertEquals("[7,null]", ints.toString());
		// Month 0 is January; with JSDateArray as the target each element is written as a date
		// alone.
		JSONArray dates = converter.convert(new GregorianCalendar[] { new GregorianCalendar(2020, 0, 2) }, JSDateArray.class);
		assertEquals("2020-01-02", dates.getString(0));
		assertEquals("aGk=", converter.convert(new Memptr("hi".getBytes()), String.class));

		final MetadataMap<String, String> headers = new MetadataMap<String, String>();
		headers.putSingle("Accept-Encoding", "gzip");
		// The proxy returns the same headers map from every HttpHeaders method, whichever getter
		// the converter uses; the expected text is an array of theName/theValue objects.
		HttpHeaders hh = (HttpHeaders) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpHeaders.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return headers;
					}
				});
		assertEquals("[{\"theName\":\"Accept-Encoding\",\"theValue\":\"gzip\"}]",
				converter.convert(hh, String.class));
	}

	@Test
	public void valuesThatDoNotConvertFailWithTheConversionMessage() {
		// Each pair holds an input and a target type it cannot convert to; the ELException message
		// must contain the input text.
		Object[][] cases = { { "[1,", Integer[].class }, { "2024-13-45x", GregorianCalendar.class },
				{ "not base64!", Memptr.class }, { "abc", BigDecimal[].class } };
		for (Object[] c : cases) {
			try {
				converter.convert(c[0], (Class<?>) c[1]);
				fail("converted " + c[0]);
			} catch (ELException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(String.valueOf(c[0])));
			}
		}
	}
}
