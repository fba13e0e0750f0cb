/*
 * Checks that prefix and suffix mappings pick the right servlet, that a suffix filter runs in
 * front of a prefix-mapped servlet, and that an empty prefix catches any path.
 */
package org.vellador.servlet.pathmap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.vellador.servlet.jetty.TestServer;
import org.vellador.util.lang.Path;

public class PathMapServletTest {

  @Test
  public void findsEachOfTwoPrefixesAndRunsSuffixFilters() throws Exception {
    PathMapServlet servlet = new PathMapServlet();
    servlet.addPrefixServlet(new Path("a"), TestServer.textServlet("a"));
    servlet.addPrefixServlet(new Path("c"), TestServer.textServlet("c"));
    servlet.addSuffixServlet(new Path("css"), TestServer.textServlet("css"));
    servlet.addSuffixFilter(new Path("txt"), new TestServer.MarkFilter("txt", true));
    try (TestServer server = new TestServer(servlet)) {
      assertEquals("a /a /x", server.get("/a/x"));
      assertEquals("c /c /x", server.get("/c/x"));
      // For the suffix match the expected text ends in null, where the prefix cases end in the
      // rest of the path.
      assertEquals("css /s.css null", server.get("/s.css"));
      // This path sits under prefix "a" and ends in "txt", so the filter's mark is expected before
      // the prefix servlet's text.
      assertEquals("[txt]a /a /f.txt", server.get("/a/f.txt"));
    }
    PathMapServlet root = new PathMapServlet();
    root.addPrefixServlet(Path.EMPTY_PATH, TestServer.textServlet("root"));
    try (TestServer server = new TestServer(root)) {
      // With the empty prefix, the expected middle part is empty, hence the two spaces, and the
      // whole path follows.
      assertEquals("root  /q/r", server.get("/q/r"));
    }
  }
}
