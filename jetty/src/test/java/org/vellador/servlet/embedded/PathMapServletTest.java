/*
 * Checks how PathMapServlet chooses a member by exact path, suffix, prefix or default, and how it
 * applies mapped filters and handles member lifecycles. textServlet echoes the servlet path and
 * the path info, so each expected string shows both which member answered and how the path was
 * split. CountingServlet counts init and destroy calls, which shows that a member mapped more than
 * once is still initialized once and destroyed when the server closes.
 */
package org.vellador.servlet.embedded;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.vellador.servlet.jetty.TestServer;
import org.vellador.servlet.jetty.TestServer.MarkFilter;
import org.vellador.util.lang.Path;

public class PathMapServletTest {

  static class CountingServlet extends HttpServlet {
    int inits;
    int destroys;

    @Override
    public void init() {
      inits++;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
      response.getWriter().print("counting");
    }

    @Override
    public void destroy() {
      destroys++;
    }
  }

  @Test
  public void mapsByExactSuffixDeepestPrefixAndDefault() throws Exception {
    Servlet prefixA = TestServer.textServlet("a");
    PathMapServlet servlet = PathMapServlet.newBuilder()
        .mapExact(Path.split("x/exact"), TestServer.textServlet("exact"))
        .mapSuffix(new Path("txt"), TestServer.textServlet("suffix"))
        .mapSuffix(Path.split("tar/gz"), TestServer.textServlet("targz"))
        .mapSuffix(new Path("gz"), TestServer.textServlet("gz"))
        .mapPrefix(new Path("a"), prefixA)
        .mapPrefix(new Path("c"), TestServer.textServlet("c"))
        .mapPrefix(Path.split("a/deep"), TestServer.textServlet("deep"))
        .mapDefault(TestServer.textServlet("default"))
        .build();
    try (TestServer server = new TestServer(servlet)) {
      // Exact and suffix matches give the whole path as the servlet path and null as the path
      // info.
      assertEquals("exact /x/exact null", server.get("/x/exact"));
      assertEquals("suffix /a/f.txt null", server.get("/a/f.txt"));
      // /f.tar.gz goes to the tar/gz mapping rather than gz, while /f.gz matches gz alone.
      assertEquals("targz /f.tar.gz null", server.get("/f.tar.gz"));
      assertEquals("gz /f.gz null", server.get("/f.gz"));
      // For a prefix match the prefix becomes the servlet path and the rest the path info: /a/q/r
      // splits into "/a" and "/q/r".
      assertEquals("a /a /q/r", server.get("/a/q/r"));
      assertEquals("c /c /q", server.get("/c/q"));
      // a/deep was mapped after a but still answers /a/deep/q, so the deeper prefix is chosen
      // whatever the mapping order.
      assertEquals("deep /a/deep /q", server.get("/a/deep/q"));
      // A path equal to the prefix leaves null path info.
      assertEquals("a /a null", server.get("/a"));
      assertEquals("default /other null", server.get("/other"));
    }
    try (TestServer server = new TestServer(PathMapServlet.newBuilder()
        .mapPrefix(Path.EMPTY_PATH, TestServer.textServlet("root")).build())) {
      // With the empty prefix the servlet path is empty and the whole path, "/q/r", is the path
      // info.
      assertEquals("root  /q/r", server.get("/q/r"));
    }
  }

  @Test
  public void runsMatchingFiltersInOrderAndInitsAndDestroysEachMemberOnce() throws Exception {
    CountingServlet counting = new CountingServlet();
    MarkFilter first = new MarkFilter("1", true);
    MarkFilter second = new MarkFilter("2", true);
    PathMapServlet servlet = PathMapServlet.newBuilder()
        .mapPrefix(new Path("a"), counting)
        .mapExact(new Path("b"), counting)
        .mapPrefix(new Path("a"), first)
        .mapSuffix(new Path("txt"), second)
        .mapExact(new Path("b"), first)
        .build();
    try (TestServer server = new TestServer(servlet)) {
      // /a/f.txt matches prefix a and suffix txt, so filters 1 and 2 run in mapping order, each
      // seeing servlet path "/a", and then the prefix servlet answers, because txt maps only a
      // filter.
      assertEquals("[1/a][2/a]counting", server.get("/a/f.txt"));
      assertEquals("[1/a]counting", server.get("/a/g"));
      // /z.txt matches only the txt filter and no servlet, so the body is just "[2]" with an empty
      // servlet path, and get still requires status 200.
      assertEquals("[2]", server.get("/z.txt"));
      // counting and first are each mapped twice but are initialized only once.
      assertEquals(1, counting.inits);
      assertEquals(1, first.inits);
      assertEquals(0, counting.destroys);
    }
    // Destroy counts are checked after try-with-resources has closed the server.
    assertEquals(1, counting.destroys);
    assertEquals(1, first.destroys);
    assertEquals(1, second.destroys);
  }
}
