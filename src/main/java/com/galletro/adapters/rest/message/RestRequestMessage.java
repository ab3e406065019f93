package com.galletro.adapters.rest.message;

import com.galletro.caf.idl.idl10.Description;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

/**
 * RestRequestMessage
 * 
 * One REST request as the REST adapter hands it to the CAF service: the
 * name of the IDL operation it matched (<code>op</code>, or
 * <code>op..name</code> for an internal procedure or function, or
 * <code>prg_RS_UnknownOperation</code> when none matched), the request's
 * context and the IDL. Mapping rules read it as
 * <code>PRG_RS_REQUEST_MESSAGE</code>, for example
 * <code>${PRG_RS_REQUEST_MESSAGE.restContextParams.pathParams.id}</code>.
 */
public class RestRequestMessage {

	public static final String UNKNOWN_OPERATION = "prg_RS_UnknownOperation";

	private final String operationName;

	private final RestContextParams restContextParams;

	private final Description idl;

	public RestRequestMessage(String operationName, HttpServletRequest request, UriInfo uriInfo,
			HttpHeaders headers, Map<String, String> pathParams, String body, Description idl) {
		this.operationName = operationName;
		this.restContextParams = new RestContextParams(request, uriInfo, headers, pathParams, body);
		this.idl = idl;
	}

	public String getOperationName() {
		return operationName;
	}

	public RestContextParams getRestContextParams() {
		return restContextParams;
	}

	public Description getIDL() {
		return idl;
	}
}
