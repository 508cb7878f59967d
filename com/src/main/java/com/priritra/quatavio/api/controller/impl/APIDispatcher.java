/*
 * Request handler whose execute is empty, so dispatching to it leaves the response exactly as it
 * was.
 */
package com.priritra.quatavio.api.controller.impl;

import com.priritra.quatavio.api.APIWrapper;
import com.priritra.quatavio.api.controller.RequestDispatcher;

import java.io.IOException;

import javax.servlet.ServletException;

public class APIDispatcher implements RequestDispatcher {
	@Override
	public void execute(APIWrapper apiWrapper) throws ServletException, IOException {
	}
}
