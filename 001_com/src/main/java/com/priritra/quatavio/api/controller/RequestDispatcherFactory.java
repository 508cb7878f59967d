package com.priritra.quatavio.api.controller;

import com.priritra.quatavio.api.APIWrapper;
import com.priritra.quatavio.api.controller.impl.ResourceDispatcher;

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
	 * Always returns a new ResourceDispatcher; the wrapper does not affect the choice.
	 */
	public RequestDispatcher getRequestDispatcher(APIWrapper apiWrapper) {
		return new ResourceDispatcher();
	}
}
