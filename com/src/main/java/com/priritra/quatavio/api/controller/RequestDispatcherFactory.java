package com.priritra.quatavio.api.controller;

import com.priritra.quatavio.api.APIContext;
import com.priritra.quatavio.api.APIWrapper;
import com.priritra.quatavio.api.controller.impl.ResourceDispatcher;
import com.priritra.quatavio.api.controller.impl.ScriptExecutionDispatcher;

import javax.script.CompiledScript;

public class RequestDispatcherFactory {
	
	/**
	 * Created once when the class loads and shared through getFactory.
	 */
	private static RequestDispatcherFactory factory = new RequestDispatcherFactory();
	
	private RequestDispatcherFactory() {}
	
	public static RequestDispatcherFactory getFactory() {
		return factory;
	}
	
	/**
	 * A request URI that contains "swagger-ui" gets a new ResourceDispatcher. Any other gets a new
	 * ScriptExecutionDispatcher running the script mapped to it, or the error script; where the
	 * mapping names neither, a ResourceDispatcher answers with its default body.
	 */
	public RequestDispatcher getRequestDispatcher(APIWrapper apiWrapper) {
		String requestURI = apiWrapper.getHttpServletRequest().getRequestURI();
		CompiledScript script = requestURI.contains("swagger-ui") ? null
				: APIContext.getContext().getCompiledScript(requestURI);
		if (script == null) {
			return new ResourceDispatcher();
		}
		ScriptExecutionDispatcher dispatcher = new ScriptExecutionDispatcher();
		dispatcher.setScript(script);
		dispatcher.setAPIWrapper(apiWrapper);
		return dispatcher;
	}
}
