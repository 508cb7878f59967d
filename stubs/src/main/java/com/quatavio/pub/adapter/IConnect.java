package com.quatavio.pub.adapter;

import com.quatavio.ws.QuatavioWS;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host platform's interface of a custom class that answers HTTP requests.
 */
public interface IConnect {
	public void execute(QuatavioWS quatavioWS, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException;
}
