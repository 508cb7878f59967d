/*
 * Mutable holder that groups a QuatavioWS, the servlet request and response, and a base URI for
 * one call. Instances come only from newWrapper, start with null collaborators and the default
 * base URI, and are filled in through setters.
 */
package com.priritra.quatavio.api;

import com.quatavio.ws.QuatavioWS;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class APIWrapper {
	private APIWrapper() {}
	public static APIWrapper newWrapper() {
		return new APIWrapper();
	}
	/**
	 * The default matches the prefix of the URIs resolved in APIContext.main; setBaseURI changes
	 * it for this wrapper alone.
	 */
	private String baseURI = "/html/en/default/rest/FMIntegrations";

	private QuatavioWS quatavioWS;
	private HttpServletRequest httpServletRequest;
	private HttpServletResponse httpServletResponse;

	public QuatavioWS getQuatavioWS() {
		return quatavioWS;
	}

	public HttpServletRequest getHttpServletRequest() {
		return httpServletRequest;
	}

	public HttpServletResponse getHttpServletResponse() {
		return httpServletResponse;
	}

	public void setQuatavioWS(QuatavioWS quatavioWS) {
		this.quatavioWS = quatavioWS;
	}

	public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
		this.httpServletRequest = httpServletRequest;
	}

	public void setHttpServletResponse(HttpServletResponse httpServletResponse) {
		this.httpServletResponse = httpServletResponse;
	}

	public String getBaseURI() {
		return baseURI;
	}

	public void setBaseURI(String baseURI) {
		this.baseURI = baseURI;
	}

}
