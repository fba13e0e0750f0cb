/*
 * Starts an embedded Jetty server on a free port with a single Wicket servlet whose home page is
 * HomePage, then opens a browser on it. HomePage loads its description and code text from resource
 * files next to its class.
 */
package org.vellador.servlet.examples.wicket;

import javax.servlet.Servlet;

import org.apache.wicket.Page;
import org.apache.wicket.protocol.http.WebApplication;
import org.vellador.servlet.examples.util.ExamplesUtil;
import org.vellador.servlet.jetty.JettyServer;
import org.vellador.servlet.server.Server;
import org.vellador.servlet.wicket.AbstractWebApplication;
import org.vellador.servlet.wicket.EmbeddedWicketServlet;

/** Runs a Pure Wicket Servlet if main method is run. */
public class PureWicketServletExample
{
	public static class HomePage extends BlueBlogPage 
	{
		protected String getTitle()
		{
			return "Pure Wicket Servlet Example";
		}
		
		protected String getDescription()
		{
			return ExamplesUtil.loadResource(this.getClass(), "PureWicketServletExampleDescription.txt");
		}
		
		protected String getCode()
		{
			return ExamplesUtil.loadResource(this.getClass(), "PureWicketServletExampleCode.txt");
		}
	}	
	
	public static void main(final String[] args)
	{
		// Picking an unused port lets the example run even if a common port such as 8080 is taken.
		int port = ExamplesUtil.findUnusedPort();

		Server server = createServer(port);

		server.start();

		// The browser is launched only after start, so the page can be served when it is
		// requested.
		ExamplesUtil.launchBrowser(port);

		// join blocks the calling thread until the server stops.
		server.join();
	}	
	
	private static Server createServer(int port)
	{
		WebApplication webApp = new AbstractWebApplication()
		{
			public Class<? extends Page> getHomePage()
			{
				return HomePage.class;
			}
		};
		
		// The servlet wraps the web application, and the server calls the application's methods
		// while handling requests.
		Servlet wicketServlet = new EmbeddedWicketServlet(webApp);

		Server server = JettyServer.newBuilder()
			.addConnector(port)
			.addContext(wicketServlet)
			.build();
	
		return server;
	}
}
