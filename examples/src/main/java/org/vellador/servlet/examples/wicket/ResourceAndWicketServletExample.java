/*
 * Serves two servlets side by side on one Jetty context, splitting them by path prefix through a
 * PathMapServlet. The empty prefix goes to a resource servlet that lists the in-memory directory,
 * and the app prefix goes to an embedded Wicket servlet. The directory holds an empty app folder
 * and about.txt, so the root listing shows an app entry that leads into the Wicket part. main
 * finds a free port, builds and starts the server, opens a browser and blocks in join.
 */
package org.vellador.servlet.examples.wicket;

import javax.servlet.Servlet;

import org.apache.wicket.Page;
import org.apache.wicket.protocol.http.WebApplication;
import org.vellador.servlet.embedded.PathMapServlet;
import org.vellador.servlet.embedded.ResourceServlet;
import org.vellador.servlet.examples.util.ExamplesUtil;
import org.vellador.servlet.jetty.JettyServer;
import org.vellador.servlet.server.Server;
import org.vellador.servlet.wicket.AbstractWebApplication;
import org.vellador.servlet.wicket.EmbeddedWicketServlet;
import org.vellador.util.lang.Path;
import org.vellador.util.resource.Resource;
import org.vellador.util.resource.Resources;

/** Resource Servlet and separate Wicket Servlet if main method is run. */
public class ResourceAndWicketServletExample
{
	public static class HomePage extends BlueBlogPage 
	{
		protected String getTitle()
		{
			return "Resource and Wicket Servlet Example";
		}
		
		protected String getDescription()
		{
			return ExamplesUtil.loadResource(this.getClass(), "ResourceAndWicketServletExampleDescription.txt");
		}
		
		protected String getCode()
		{
			return ExamplesUtil.loadResource(this.getClass(), "ResourceAndWicketServletExampleCode.txt");
		}
	}	
	
	public static void main(final String[] args)
	{
		int port = ExamplesUtil.findUnusedPort();

		Server server = createServer(port);

		server.start();

		// The browser opens only after start, so the root listing is ready when it is requested.
		ExamplesUtil.launchBrowser(port);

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
		
		Servlet resourceServlet = ResourceServlet.newBuilder()
			.setBaseResource(createBaseResource())
			.setDirectoryListing(true)
			.build();
		
		Servlet wicketServlet = new EmbeddedWicketServlet(webApp);
		
		// The empty prefix covers the root listing and about.txt, while the app prefix sends
		// requests under app to Wicket.
		Servlet pathMapServlet = PathMapServlet.newBuilder()
			.mapPrefix(Path.EMPTY_PATH, resourceServlet)
			.mapPrefix(new Path("app"), wicketServlet)
			.build();
		
		Server server = JettyServer.newBuilder()
			.addConnector(port)
			.addContext(pathMapServlet)
			.build();
	
		return server;
	}	
	
	private static Resource createBaseResource()
	{
		Resource about = Resources.newFileBuilder()
			.setContent("Click app directory to access application.")
			.build();
		
		// The app entry is an empty directory; it exists so the root listing shows an app link,
		// matching the about.txt text, whose path is mapped to the Wicket servlet.
		return Resources.newDirectoryBuilder()
			.setResource("app", Resources.newDirectoryBuilder().build())
			.setResource("about.txt", about)
			.build();		
	}
}
