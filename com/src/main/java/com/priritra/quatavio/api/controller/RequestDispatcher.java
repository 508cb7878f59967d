/*
 * Contract every request handler implements: serve one wrapped servlet request, possibly throwing
 * servlet or I/O exceptions.
 */
package com.priritra.quatavio.api.controller;

import com.priritra.quatavio.api.APIWrapper;

import java.io.IOException;

import javax.servlet.ServletException;

public interface RequestDispatcher {
	public void execute(APIWrapper apiWrapper) throws ServletException, IOException;
}
