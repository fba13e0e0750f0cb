package org.vellador.servlet.examples.snippet;

import javax.servlet.Servlet;

import org.apache.wicket.Page;
import org.apache.wicket.protocol.http.WebApplication;
import org.vellador.servlet.examples.wicket.BlueBlogPage;
import org.vellador.servlet.jetty.JettyServer;
import org.vellador.servlet.server.Server;
import org.vellador.servlet.wicket.AbstractWebApplication;
import org.vellador.servlet.wicket.EmbeddedWicketServlet;

/**
 * Quick introduction to how to build a web application using Vellador Servlet.
 * 
 * The example below runs a Wicket application in embedded Jetty.
 * 
 * Once running, the web site is at: http://localhost:8080/
 * 
 */
public class QuickIntroSnippet
{
	/**
	 * Public and static with no outer instance, because it is handed over as a class by
	 * getHomePage and the application creates the instances itself.
	 */
	public static class HomePage extends BlueBlogPage 
	{
		protected String getTitle()
		{
			return "Quick Intro: Hello World!";
		}
		
		protected String getDescription()
		{
			return "Another hello world web application.";
		}
		
		protected String getCode()
		{
			return "see QuickIntroSnippet";
		}
	}
	
	public static void main(final String[] args)
	{
		// Notice we never call web application methods directly, implicitly called when run in the server
		WebApplication webApp = new AbstractWebApplication() 
		{
			public Class<? extends Page> getHomePage() {
				return HomePage.class;
			}
		};
		
		// The Servlet wraps the web application so they can be invoked from an embedded server 
		Servlet wicketServlet = new EmbeddedWicketServlet(webApp);
		
		// The embedded web server, which does the actual work to serve web pages 
		Server server = JettyServer.newBuilder().addConnector(8080).addContext(wicketServlet).build();
		
		// Start must come before join. Port 8080 is fixed here, unlike the other examples, which
		// pick a free port.
		server.start();
		// Nothing after this line runs until the server stops.
		server.join(); // Blocks and listens for web requests
	}
}
