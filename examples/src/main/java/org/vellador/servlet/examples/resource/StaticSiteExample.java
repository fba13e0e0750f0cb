/*
 * Serves a three-file in-memory site, two HTML pages and a shared stylesheet, on Jetty at a free
 * local port through a Resource Servlet left at its builder defaults. main runs the same steps in
 * the same order as the directory listing example: find the port, build, start, open the browser,
 * join. Both pages come from one template in page, so each links style.css by a relative path.
 * ExamplesTest calls createServer by reflection and expects "/" to return the index page and
 * /style.css to come back as text/css.
 */
package org.vellador.servlet.examples.resource;

import javax.servlet.Servlet;

import org.vellador.servlet.embedded.ResourceServlet;
import org.vellador.servlet.examples.util.ExamplesUtil;
import org.vellador.servlet.jetty.JettyServer;
import org.vellador.servlet.server.Server;
import org.vellador.util.resource.Resource;
import org.vellador.util.resource.Resources;

/** Runs a Resource Servlet serving a small static site if main method is run. */
public class StaticSiteExample
{
	public static void main(final String[] args)
	{
		int port = ExamplesUtil.findUnusedPort();

		Server server = createServer(port);

		server.start();

		ExamplesUtil.launchBrowser(port);

		server.join();
	}

	private static Server createServer(int port)
	{
		// The default index file, index.html, answers requests for "/".
		Servlet resourceServlet = ResourceServlet.newBuilder()
			.setBaseResource(createBaseResource())
			.build();

		Server server = JettyServer.newBuilder()
			.addConnector(port)
			.addContext(resourceServlet)
			.build();

		return server;
	}

	/**
	 * An in-memory site of two pages and the stylesheet they share.
	 */
	private static Resource createBaseResource()
	{
		// The link to about.html is relative, so it resolves against "/", where the index is
		// served.
		Resource index = Resources.newFileBuilder()
			.setContent(page("Static Site Example",
				"<p>This site is held in memory and served by a Resource Servlet.</p>\n"
					+ "<p><a href=\"about.html\">About this site</a></p>"))
			.build();

		Resource about = Resources.newFileBuilder()
			.setContent(page("About",
				"<p>Pages, stylesheet and content types come from in-memory resources.</p>\n"
					+ "<p><a href=\"index.html\">Back to the start page</a></p>"))
			.build();

		// Only the text is given here, yet the test expects a text/css content type for
		// /style.css.
		Resource style = Resources.newFileBuilder()
			.setContent("body { font-family: sans-serif; margin: 2em; }\nh1 { color: #336699; }\n")
			.build();

		return Resources.newDirectoryBuilder()
			.setResource("index.html", index)
			.setResource("about.html", about)
			.setResource("style.css", style)
			.build();
	}

	/**
	 * title is used twice, once in the title element and once in h1, and both title and body are
	 * placed into the markup as given, so body may itself hold HTML.
	 */
	private static String page(String title, String body)
	{
		return "<html>\n<head>\n<title>" + title + "</title>\n"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"/>\n</head>\n"
			+ "<body>\n<h1>" + title + "</h1>\n" + body + "\n</body>\n</html>\n";
	}
}
