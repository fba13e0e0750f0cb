/*
 * Serves an in-memory directory with one file and one empty folder. It checks the body and HTML
 * content type, a 304 for a repeat request, and a 404 for both the folder and a missing name.
 */
package org.vellador.servlet.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;
import org.vellador.servlet.jetty.TestServer;
import org.vellador.util.resource.Resources;

public class ResourceServletTest {

  @Test
  public void servesFilesWithTypeButNotFolders() throws Exception {
    ResourceServlet servlet = new ResourceServlet(Resources.newDirectoryBuilder()
        .setResource("page.html", Resources.newFileBuilder().setContent("<p>page</p>").build())
        .setResource("dir", Resources.newDirectoryBuilder().build()).build());
    try (TestServer server = new TestServer(servlet)) {
      HttpURLConnection page = server.open("/page.html");
      assertEquals("<p>page</p>", TestServer.body(page));
      assertTrue(page.getContentType().startsWith("text/html"));

      HttpURLConnection again = server.open("/page.html");
      // Sending back the first response's Last-Modified value makes the second request
      // conditional, and it is expected to match.
      again.setIfModifiedSince(page.getLastModified());
      assertEquals(304, again.getResponseCode());

      assertEquals(404, server.open("/dir").getResponseCode());
      assertEquals(404, server.open("/none.html").getResponseCode());
    }
  }
}
