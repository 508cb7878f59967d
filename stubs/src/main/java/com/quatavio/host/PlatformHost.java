package com.quatavio.host;

import com.quatavio.pub.adapter.IConnect;
import com.quatavio.ws.QuatavioWS;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the part of the host platform that hands HTTP requests to a custom class. It creates
 * one instance of the IConnect class named on the command line and hands it each request under
 * /html/en/default/rest/&lt;the class's simple name&gt;/ on localhost at the given port.
 * Usage: PlatformHost &lt;IConnect class&gt; &lt;port&gt;
 */
public class PlatformHost {

	public static void main(String[] args) throws Exception {
		start(args[0], Integer.parseInt(args[1])).join();
	}

	/**
	 * Port 0 takes a free port; the server's connector tells which.
	 */
	public static Server start(String className, int port) throws Exception {
		IConnect connect = (IConnect) Class.forName(className).getDeclaredConstructor().newInstance();
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response)
					throws ServletException, IOException {
				connect.execute(new QuatavioWS(), request, response);
			}
		}), "/html/en/default/rest/" + connect.getClass().getSimpleName() + "/*");
		Server server = new Server(new InetSocketAddress("localhost", port));
		server.setHandler(context);
		server.start();
		return server;
	}
}
