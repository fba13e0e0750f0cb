/*
 * Combines a Wicket filter and a resource servlet inside one FilteredServlet on a single Jetty
 * context, so Wicket pages and a static in-memory file share one address space. main finds a free
 * port, builds the server, starts it, opens a browser and then blocks in join. The static content
 * is a directory built in memory holding one text file.
 */
package org.vellador.servlet.examples.wicket;

import javax.servlet.Filter;
import javax.servlet.Servlet;

import org.apache.wicket.Page;
import org.apache.wicket.protocol.http.WebApplication;
import org.vellador.servlet.embedded.FilteredServlet;
import org.vellador.servlet.embedded.ResourceServlet;
import org.vellador.servlet.examples.util.ExamplesUtil;
import org.vellador.servlet.jetty.JettyServer;
import org.vellador.servlet.server.Server;
import org.vellador.servlet.wicket.AbstractWebApplication;
import org.vellador.servlet.wicket.EmbeddedWicketFilter;
import org.vellador.util.lang.Path;
import org.vellador.util.resource.Resource;
import org.vellador.util.resource.Resources;

/** Runs a Resource Servlet and Wicket Filter if main method is run. */
public class ResourceAndWicketFilterExample
{
	public static class HomePage extends BlueBlogPage 
	{
		protected String getTitle()
		{
			return "Resource and Wicket Filter Example";
		}
		
		protected String getDescription()
		{
			return ExamplesUtil.loadResource(this.getClass(), "ResourceAndWicketFilterExampleDescription.txt");
		}
		
		protected String getCode()
		{
			return ExamplesUtil.loadResource(this.getClass(), "ResourceAndWicketFilterExampleCode.txt");
		}
	}
	
	public static void main(final String[] args)
	{
		int port = ExamplesUtil.findUnusedPort();

		Server server = createServer(port);

		// The server is started before the browser opens so the first request can be answered.
		server.start();

		ExamplesUtil.launchBrowser(port);

		// join keeps main blocked until the server stops.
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
		
		// No directory listing is set here, so this servlet serves only the named file from the
		// base resource.
		Servlet resourceServlet = ResourceServlet.newBuilder()
			.setBaseResource(createBaseResource())
			.build();
		
		// The empty path mounts the filter at the root of the context, not under a sub-path.
		Filter wicketFilter = new EmbeddedWicketFilter(webApp, Path.EMPTY_PATH);

		// The Wicket filter is placed in front of the resource servlet in one chain, so Wicket
		// pages and the static file are served at the same root.
		Servlet filteredServlet = FilteredServlet.newBuilder()
			.addFilter(wicketFilter)
			.setServlet(resourceServlet)
			.build();
		
		Server server = JettyServer.newBuilder()
			.addConnector(port)
			.addContext(filteredServlet)
			.build();
	
		return server;
	}	
	
	/**
	 * Builds an in-memory directory whose only entry is static_resource.txt, holding a fixed
	 * sentence.
	 */
	private static Resource createBaseResource()
	{
		Resource about = Resources.newFileBuilder()
			.setContent("This is a static resource.")
			.build();
		
		return Resources.newDirectoryBuilder()
			.setResource("static_resource.txt", about)
			.build();		
	}
}
