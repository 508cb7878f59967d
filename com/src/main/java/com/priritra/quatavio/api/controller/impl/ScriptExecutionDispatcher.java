/*
 * Runs one compiled script to serve a request. The factory sets the script and wrapper on a fresh
 * instance before calling execute. Execute builds a new SimpleScriptContext per call, binds
 * classLoader, apiWrapper, logger and the shared appContext in engine scope, makes that the
 * engine's context and evaluates the script. The return value is only logged; execute itself
 * writes nothing to the response.
 */
package com.priritra.quatavio.api.controller.impl;

import com.priritra.quatavio.api.APIContext;
import com.priritra.quatavio.api.APIWrapper;
import com.priritra.quatavio.api.controller.RequestDispatcher;
import com.priritra.quatavio.common.FMUtil;
import com.priritra.quatavio.logger.CustomLogger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ScriptExecutionDispatcher implements RequestDispatcher {

	private static final Logger log = Logger.getLogger(ScriptExecutionDispatcher.class);
	private APIWrapper apiWrapper;
	/**
	 * Per-instance state; the factory makes a new dispatcher per request, so these are not shared,
	 * and execute needs setScript to have been called first.
	 */
	private CompiledScript compiledScript;
	/**
	 * Static, so every instance and every script run shares one map. Scripts see it as
	 * "appContext", and anything stored there outlives the request. Synchronized, because requests
	 * run their scripts in parallel.
	 */
	private static Map<String, HashMap<String, Object>> appContext = Collections.synchronizedMap(new HashMap<String, HashMap<String, Object>>());

	
	public APIWrapper getAPIWrapper() {
		return apiWrapper;
	}

	public void setAPIWrapper(APIWrapper apiWrapper) {
		this.apiWrapper = apiWrapper;
	}
	
	public CompiledScript getScript() {
		return this.compiledScript;
	}

	public void setScript(CompiledScript script) {
		this.compiledScript = script;
	}
	
	@Override
	public void execute(APIWrapper apiWrapper) throws ServletException, IOException {
		
		// A fresh context per call keeps one request's bindings out of another's; only appContext
		// crosses requests.
		ScriptContext scriptContext = new SimpleScriptContext();
		APIContext apiContext = APIContext.getContext();
		log.info("Executing script:" + apiContext.getScriptName(this.compiledScript));
		ScriptEngine engine = this.compiledScript.getEngine();
		scriptContext.setAttribute("classLoader", apiContext.getClassLoader(), ScriptContext.ENGINE_SCOPE);
		try {
			// Scripts see the wrapper given to setAPIWrapper, not the execute argument; the
			// factory sets both to the same object.
			scriptContext.setAttribute("apiWrapper", this.apiWrapper, ScriptContext.ENGINE_SCOPE);
			scriptContext.setAttribute("logger", CustomLogger.getCustomLogger(), ScriptContext.ENGINE_SCOPE);
			scriptContext.setAttribute("appContext", appContext, ScriptContext.ENGINE_SCOPE);

			engine.setContext(scriptContext);

			// eval also takes the context directly, so the script runs with these bindings; a null
			// result logs as "Execution complete:null".
			Object objectResult = this.compiledScript.eval(scriptContext);

			log.info("Execution complete:" + objectResult);
		} catch (ScriptException e) {
			// Script errors are logged and passed on, so the request fails rather than returning
			// whatever the script wrote so far.
			log.error(e.getMessage());
			// Frames are logged one per error line; the message line alone carries no trace.
			for (StackTraceElement element : e.getStackTrace()) {
				log.error(element.toString());
		
			}
			throw new ServletException(e);
		}
	}

	private void renderReponse(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
		log.debug("URI:" + request.getRequestURI());
		String responseHtml = "{version: 'V1', code: '200', message: 'successful operation performed'}";
		if (request.getRequestURI().contains("swagger-ui")) {
			
			String resource = request.getRequestURI().substring(request.getRequestURI().lastIndexOf('/'));
			log.debug("Requesting:" + resource);
			responseHtml = FMUtil.getFailSafeResourceAsText("swagger-ui" + resource);
			response.setHeader("Content-Type", Files.probeContentType(Paths.get(request.getRequestURI())));
			response.getWriter().print(responseHtml);
			return;
		}
		response.getWriter().print(responseHtml);
	}
}
