package com.galletro.adapters.rest.message;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * RestContextParams
 * 
 * The context of one REST request: the servlet request, the JAX-RS URI and
 * header views, the path parameters of the matched operation and the body.
 * Query parameters and headers are given by name (first value); a JSON
 * object body is given by field (arrays and objects as JSON text, so that
 * an array maps to an extent parameter).
 */
public class RestContextParams {

	private static final JsonFactory JSON = new JsonFactory();

	private final HttpServletRequest httpServletRequest;

	private final UriInfo uriInfo;

	private final HttpHeaders httpHeaders;

	private final Map<String, String> pathParams;

	private final String body;

	public RestContextParams(HttpServletRequest request, UriInfo uriInfo, HttpHeaders headers,
			Map<String, String> pathParams, String body) {
		this.httpServletRequest = request;
		this.uriInfo = uriInfo;
		this.httpHeaders = headers;
		this.pathParams = pathParams == null ? Collections.<String, String> emptyMap() : pathParams;
		this.body = body;
	}

	public HttpServletRequest getHttpServletRequest() {
		return httpServletRequest;
	}

	public UriInfo getUriInfo() {
		return uriInfo;
	}

	public HttpHeaders getHttpHeaders() {
		return httpHeaders;
	}

	public Map<String, String> getPathParams() {
		return pathParams;
	}

	public Map<String, String> getQueryParams() {
		return uriInfo == null ? Collections.<String, String> emptyMap()
				: firstValues(uriInfo.getQueryParameters(), new LinkedHashMap<String, String>());
	}

	/** @return the headers by name, whatever its case */
	public Map<String, String> getHeaders() {
		return httpHeaders == null ? Collections.<String, String> emptyMap()
				: firstValues(httpHeaders.getRequestHeaders(), new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
	}

	public String getBody() {
		return body;
	}

	/**
	 * @return the fields of a JSON object body; empty without a body
	 * @throws JsonParseException
	 *             if the body is not a JSON object
	 */
	public Map<String, Object> getBodyFields() throws IOException {
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		if (body == null || body.trim().length() == 0)
			return fields;
		JsonParser parser = JSON.createJsonParser(body);
		if (parser.nextToken() != JsonToken.START_OBJECT)
			throw new JsonParseException("The body is not a JSON object", parser.getCurrentLocation());
		while (parser.nextToken() == JsonToken.FIELD_NAME) {
			String name = parser.getCurrentName();
			fields.put(name, value(parser, parser.nextToken()));
		}
		if (parser.nextToken() != null)
			throw new JsonParseException("Unexpected content after the JSON object", parser.getCurrentLocation());
		return fields;
	}

	private static Object value(JsonParser parser, JsonToken token) throws IOException {
		switch (token) {
		case START_ARRAY:
		case START_OBJECT:
			StringWriter text = new StringWriter();
			JsonGenerator gen = JSON.createJsonGenerator(text);
			gen.copyCurrentStructure(parser);
			gen.close();
			return text.toString();
		case VALUE_NUMBER_INT:
			return parser.getNumberValue();
		case VALUE_NUMBER_FLOAT:
			return parser.getDecimalValue();
		case VALUE_TRUE:
		case VALUE_FALSE:
			return parser.getBooleanValue();
		case VALUE_NULL:
			return null;
		default:
			return parser.getText();
		}
	}

	/** @return first, filled with the first value of each name */
	private static Map<String, String> firstValues(MultivaluedMap<String, String> values, Map<String, String> first) {
		for (Map.Entry<String, List<String>> e : values.entrySet())
			first.put(e.getKey(), e.getValue().isEmpty() ? null : e.getValue().get(0));
		return first;
	}
}
