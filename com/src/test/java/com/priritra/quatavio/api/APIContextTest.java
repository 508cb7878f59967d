package com.priritra.quatavio.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.priritra.quatavio.common.FMUtil;

import org.junit.jupiter.api.Test;

/**
 * The routing rules, against sample-scripts/request-mapping.json.
 */
class APIContextTest {

	private static final String ROOT = "/html/en/default/rest/FMIntegrations";
	private final APIContext context = APIContext.getContext();

	private String scriptNameFor(String relativeURI) {
		return context.getScriptName(context.getCompiledScript(ROOT + relativeURI));
	}

	@Test
	void getCompiledScriptMatchesThePrefixAndTheWholeURI() {
		assertEquals("api-health.js", scriptNameFor("/v1/apiHealth/"));
		assertEquals("work-order.js", scriptNameFor("/v1/triWorkOrder/12311/statusUpdate?status=1212"));
		// the regex matches, but the outer key "/v1/" does not start the relative URI
		assertEquals("generic-error-response.js", scriptNameFor("/v2/triWorkOrder/12311/statusUpdate"));
		// the regex matches only a part of the URI
		assertEquals("generic-error-response.js", scriptNameFor("/v1/apiHealth/extra"));
		assertEquals("generic-error-response.js", scriptNameFor("/vRepair/inbound"));
	}

	@Test
	void getScriptGivesTheMappedScriptsText() throws Exception {
		assertEquals(FMUtil.getResourceAsText("work-order.js"), context.getScript(ROOT + "/v1/triWorkOrder/1/logNotes"));
	}
}
