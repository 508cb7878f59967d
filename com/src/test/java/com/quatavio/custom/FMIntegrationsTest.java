/*
 * Starts the host once with FMIntegrations on a free port, sends real HTTP GET requests under the
 * plug-in's REST root and checks status, headers and bodies. One test expects the Swagger page as
 * HTML naming the apiHealth path. The other expects a work-order call to echo its id, action and
 * query parameters as JSON, and a logNotes call with that id to give 404.
 */
package com.quatavio.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatavio.host.PlatformHost;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Calls the plug-in over HTTP through the stand-in host, as the platform would.
 */
class FMIntegrationsTest {

	private static Server server;

	@BeforeAll
	static void startHost() throws Exception {
		// Port 0 lets the server pick a free port; get reads it back from the first connector.
		server = PlatformHost.start(FMIntegrations.class.getName(), 0);
	}

	@AfterAll
	static void stopHost() throws Exception {
		server.stop();
	}

	static HttpResponse<String> get(String relativeURI) throws Exception {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// The path is the root PlatformHost maps for a class whose simple name is FMIntegrations,
		// followed by the relative URI.
		URI uri = URI.create("http://localhost:" + port + "/html/en/default/rest/FMIntegrations" + relativeURI);
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void servesTheSwaggerPage() throws Exception {
		HttpResponse<String> response = get("/swagger-ui/index.html");
		assertEquals(200, response.statusCode());
		assertTrue(response.headers().firstValue("Content-Type").get().startsWith("text/html"));
		assertTrue(response.body().contains("/v1/apiHealth/"));
	}

	@Test
	void routesAPIRequestsToTheirScripts() throws Exception {
		HttpResponse<String> response = get("/v1/triWorkOrder/12311/statusUpdate?status=1212&reason=Test");
		assertEquals(200, response.statusCode());
		assertEquals("{\"id\":\"12311\",\"action\":\"statusUpdate\",\"parameters\":{\"status\":\"1212\",\"reason\":\"Test\"}}",
				response.body());
		assertEquals(404, get("/v1/triWorkOrder/SR-1029268/logNotes").statusCode());
	}
}
