/*
 * Builds an in-memory tree of folders and text files and serves it on Jetty at a free local port,
 * through a Resource Servlet that answers folders with their listings. main finds the port, builds
 * the server, starts it, opens the browser at that address, then blocks in join. ExamplesTest
 * finds createServer by reflection using its single int parameter, so its name and signature must
 * stay as they are.
 */
package org.vellador.servlet.examples.resource;

import javax.servlet.Servlet;

import org.vellador.servlet.embedded.ResourceServlet;
import org.vellador.servlet.examples.util.ExamplesUtil;
import org.vellador.servlet.jetty.JettyServer;
import org.vellador.servlet.server.Server;
import org.vellador.util.resource.Resource;
import org.vellador.util.resource.Resources;

/** Runs a Resource Servlet listing an in-memory tree of folders and files if main method is run. */
public class DirectoryListingExample
{
	public static void main(final String[] args)
	{
		// The port was only free when asked, and another process could take it before start binds
		// it.
		int port = ExamplesUtil.findUnusedPort();

		Server server = createServer(port);

		server.start();

		ExamplesUtil.launchBrowser(port);

		// join blocks the main thread while the server runs, which keeps the program alive after
		// the browser opens.
		server.join();
	}

	private static Server createServer(int port)
	{
		// With no index file, every folder is answered with its listing.
		Servlet resourceServlet = ResourceServlet.newBuilder()
			.setBaseResource(createBaseResource())
			.setIndexFileName(null)
			.setDirectoryListing(true)
			.build();

		Server server = JettyServer.newBuilder()
			.addConnector(port)
			.addContext(resourceServlet)
			.build();

		return server;
	}

	private static Resource createBaseResource()
	{
		// Each name given to setResource becomes one path segment under its parent, so the test
		// expects /docs/ to list guide.txt and /docs/guide.txt to return its text.
		Resource docs = Resources.newDirectoryBuilder()
			.setResource("guide.txt", file("Click a folder to open it, or a file to read it."))
			.setResource("notes.txt", file("Every folder and file here is held in memory."))
			.build();

		Resource images = Resources.newDirectoryBuilder()
			.setResource("logo.svg", file("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"40\">"
				+ "<circle cx=\"20\" cy=\"20\" r=\"18\" fill=\"#336699\"/></svg>"))
			.build();

		return Resources.newDirectoryBuilder()
			.setResource("docs", docs)
			.setResource("images", images)
			.setResource("empty folder", Resources.newDirectoryBuilder().build())
			.setResource("readme.txt", file("A tree of folders and files, browsed through directory listings."))
			.build();
	}

	/**
	 * Every leaf file is built from its text alone, with no other settings.
	 */
	private static Resource file(String content)
	{
		return Resources.newFileBuilder().setContent(content).build();
	}
}
