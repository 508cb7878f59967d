package com.priritra.quatavio.common;

import com.priritra.quatavio.api.APIWrapper;

import java.io.IOException;

/**
 * Resource text with its lines kept apart, and request URIs relative to the REST root.
 */
public class FMUtil extends Util {

	private static final String REST_ROOT = APIWrapper.newWrapper().getBaseURI();

	public static String getResourceAsText(String name) throws IOException {
		return getResourceAsText(name, "\n");
	}

	public static String getFailSafeResourceAsText(String name) {
		return getFailSafeResourceAsText(name, "\n");
	}

	/**
	 * The part of the URI after the REST root, query string kept; a URI without the root is given
	 * back as it is.
	 */
	public static String getRelativeURI(String requestURI) {
		int rootIndex = requestURI.indexOf(REST_ROOT);
		return rootIndex < 0 ? requestURI : requestURI.substring(rootIndex + REST_ROOT.length());
	}
}
