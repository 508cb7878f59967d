/*
 * Serves requests that have no script. A URI containing "swagger-ui" gets a text resource named by
 * its last path segment, with a content type guessed from the URI, and every other URI gets a
 * fixed status body. The request and response are read from the wrapper, and nothing is kept
 * between calls.
 */
package com.priritra.quatavio.api.controller.impl;

import com.priritra.quatavio.api.APIWrapper;
import com.priritra.quatavio.api.controller.RequestDispatcher;
import com.priritra.quatavio.common.Util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ResourceDispatcher implements RequestDispatcher {
	
	private static final Logger log = Logger.getLogger(ResourceDispatcher.class);
	
	@Override
	public void execute(APIWrapper apiWrapper) throws ServletException, IOException {
		renderReponse(apiWrapper.getHttpServletRequest(), apiWrapper.getHttpServletResponse());
	}
	
	private void renderReponse(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
		log.debug("URI:" + request.getRequestURI());
		String responseHtml = "{version: 'V1', code: '200', message: 'successful operation performed'}";
		if (request.getRequestURI().contains("swagger-ui")) {
			
			// lastIndexOf keeps the slash, so "/docs/swagger-ui/index.html" yields "/index.html"
			// and the lookup name "swagger-ui/index.html"; any deeper folders are dropped.
			String resource = request.getRequestURI().substring(request.getRequestURI().lastIndexOf('/'));
			log.debug("Requesting:" + resource);
			responseHtml = Util.getFailSafeResourceAsText("swagger-ui" + resource, "\n");
			response.setContentType(Files.probeContentType(Paths.get(request.getRequestURI())));
			response.setHeader("Content-Type", Files.probeContentType(Paths.get(request.getRequestURI())));
			response.getWriter().print(responseHtml);
			return;
		}
		response.getWriter().print(responseHtml);
	}
}
