/*
 * Checks ResourceServlet on a small in-memory tree. For files it checks content type,
 * Last-Modified, conditional GET and 404 for a missing name. For folders it checks a redirect to
 * the slash form, the index file, an HTML listing, or 403 when listing is off. The tree holds a
 * root file, a folder with index.html and a folder whose only file has a space in its name. A last
 * server mounts the servlet in a context at /app to check that the redirect keeps the context path
 * and port.
 */
package org.vellador.servlet.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;
import org.vellador.servlet.jetty.JettyServer;
import org.vellador.servlet.jetty.TestServer;
import org.vellador.servlet.server.AbstractServerBuilder;
import org.vellador.util.lang.Path;
import org.vellador.util.resource.Resource;
import org.vellador.util.resource.Resources;

public class ResourceServletTest {

  private static Resource tree() {
    return Resources.newDirectoryBuilder()
        .setResource("a.txt", Resources.newFileBuilder().setContent("hello").build())
        .setResource("docs", Resources.newDirectoryBuilder()
            .setResource("index.html", Resources.newFileBuilder().setContent("<p>docs</p>").build()).build())
        .setResource("raw", Resources.newDirectoryBuilder()
            .setResource("b c.css", Resources.newFileBuilder().setContent("p {}").build()).build())
        .build();
  }

  @Test
  public void servesFilesWithTypeAndAnswersConditionalRequests() throws Exception {
    try (TestServer server = new TestServer(ResourceServlet.newBuilder().setBaseResource(tree()).build())) {
      HttpURLConnection file = server.open("/a.txt");
      assertEquals("hello", TestServer.body(file));
      assertTrue(file.getContentType().startsWith("text/plain"));
      long lastModified = file.getLastModified();
      // getLastModified returns 0 when the header is missing, so this checks that the servlet
      // sends it.
      assertTrue(lastModified > 0);

      HttpURLConnection same = server.open("/a.txt");
      // The same time gives 304, and a time 1000 ms earlier gives 200; HTTP dates have one-second
      // resolution, so one second is the smallest step that shows.
      same.setIfModifiedSince(lastModified);
      assertEquals(304, same.getResponseCode());
      HttpURLConnection older = server.open("/a.txt");
      older.setIfModifiedSince(lastModified - 1000);
      assertEquals(200, older.getResponseCode());

      assertEquals(404, server.open("/missing.txt").getResponseCode());
    }
  }

  @Test
  public void answersFoldersWithRedirectIndexListingOrForbidden() throws Exception {
    Resource tree = tree();
    try (TestServer listing = new TestServer(ResourceServlet.newBuilder().setBaseResource(tree)
        .setDirectoryListing(true).build());
        TestServer plain = new TestServer(ResourceServlet.newBuilder().setBaseResource(tree).build())) {
      // open does not follow redirects, so the 302 and its Location header can be read directly.
      HttpURLConnection redirect = listing.open("/docs");
      assertEquals(302, redirect.getResponseCode());
      assertTrue(redirect.getHeaderField("Location").endsWith("/docs/"));

      // docs holds index.html, and with listing on the index is served in place of a listing.
      HttpURLConnection index = listing.open("/docs/");
      assertEquals("<p>docs</p>", TestServer.body(index));
      assertTrue(index.getContentType().startsWith("text/html"));

      String raw = listing.get("/raw/");
      // The listing title is "Resources" followed by the folder path.
      assertTrue(raw.contains("<title>Resources/raw</title>"));
      // The space in the name is percent-encoded in the href and shown as &nbsp; in the link text.
      assertTrue(raw.contains("<a href=\"b%20c.css\">b&nbsp;c.css</a>"));
      assertTrue(raw.contains("[Up One Level]"));
      String root = listing.get("/");
      assertTrue(root.contains("<a href=\"docs/\">docs</a>"));
      // The root listing has no link to a level above it.
      assertFalse(root.contains("[Up One Level]"));

      // With listing left off and no index file in raw, the folder is refused with 403.
      assertEquals(403, plain.open("/raw/").getResponseCode());
    }
    try (TestServer server = new TestServer(port -> {
      AbstractServerBuilder builder = JettyServer.newBuilder().addConnector(port);
      builder.addContextBuilder().setPath(new Path("app")).setServlet(ResourceServlet.newBuilder().setBaseResource(tree).build());
      return builder.build();
    })) {
      // The Location header is expected to hold the port and the /app context path before the
      // folder path.
      assertTrue(server.open("/app/docs").getHeaderField("Location").endsWith(":" + server.port + "/app/docs/"));
    }
  }
}
