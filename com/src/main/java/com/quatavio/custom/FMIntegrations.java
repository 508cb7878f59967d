/*
 * Entry point for requests arriving through IConnect. The first constructed instance reloads the
 * APIContext configuration through init, guarded by the static initialized flag. Each execute
 * wraps the request, response and QuatavioWS in a new APIWrapper, asks the shared factory for a
 * dispatcher and runs it with that wrapper.
 */
package com.quatavio.custom;

import com.priritra.quatavio.api.APIContext;
import com.priritra.quatavio.api.APIWrapper;
import com.priritra.quatavio.api.controller.RequestDispatcherFactory;
import com.quatavio.pub.adapter.IConnect;
import com.quatavio.ws.QuatavioWS;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class FMIntegrations implements IConnect  {
	
	private static final Logger log = Logger.getLogger(FMIntegrations.class);
	private static RequestDispatcherFactory dispatcherFactory = RequestDispatcherFactory.getFactory();
	/**
	 * Static, so it covers every instance; it turns true only after a reload that throws no
	 * IOException.
	 */
	private static boolean initialized = false;

	static void init() {
		log.info("Initializing");
		try {
			// A failed reload is only logged, and the flag stays unset, so the next instance tries
			// loading again.
			APIContext.reloadConfig();
			initialized = true;
		} catch (IOException e) {
			log.error(e.getMessage());
			for (StackTraceElement element : e.getStackTrace()) {
				log.error(element.toString());
			}
		}
		log.info("Initialized");
	}

	public FMIntegrations() {
		if(!initialized) {
			FMIntegrations.init();
		}
	}

	public void execute(QuatavioWS quatavioWs, HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
		APIWrapper apiWrapper = APIWrapper.newWrapper();
		apiWrapper.setHttpServletRequest(request);
		apiWrapper.setHttpServletResponse(response);
		apiWrapper.setQuatavioWS(quatavioWs);
		// Exceptions from the dispatcher, such as a wrapped script error, propagate to the caller
		// unchanged.
		dispatcherFactory.getRequestDispatcher(apiWrapper).execute(apiWrapper);
		
	}
}
