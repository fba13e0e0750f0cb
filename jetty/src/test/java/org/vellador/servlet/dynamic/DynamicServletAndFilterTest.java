/*
 * Checks that AbstractDynamicServlet and AbstractDynamicFilter build their delegates on the first
 * request, reuse them afterwards, and build new ones after destroy. The counters in this test
 * number each delegate as it is made, and each delegate writes its number into the response, so
 * "[f1]hi1" means the first filter and the first servlet both handled the request. Both are placed
 * in a PathMapServlet, the filter on the empty prefix, and served by TestServer.
 */
package org.vellador.servlet.dynamic;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.vellador.servlet.jetty.TestServer;
import org.vellador.servlet.pathmap.PathMapServlet;
import org.vellador.util.lang.Path;

public class DynamicServletAndFilterTest {

  private int servletsMade;

  private int filtersMade;

  @Test
  public void createsDelegatesOnFirstRequestOnceAndAgainAfterDestroy() throws Exception {
    AbstractDynamicServlet servlet = new AbstractDynamicServlet() {
      @Override
      protected Servlet newServletImpl() {
        // Pre-increment numbers the first delegate 1; the final local keeps each delegate's own
        // number after the counter moves on.
        final int number = ++servletsMade;
        return new HttpServlet() {
          @Override
          protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // The delegate reads "greeting" from its own config, so "hi" in the output shows that
            // the map from getInitParamMap reached the delegate.
            response.getWriter().print(getInitParameter("greeting") + number);
          }
        };
      }

      @Override
      public Map<String, String> getInitParamMap() {
        return Collections.singletonMap("greeting", "hi");
      }
    };
    AbstractDynamicFilter filter = new AbstractDynamicFilter() {
      @Override
      protected Filter newFilterImpl() {
        // passOn is true, so after writing "[f1]" the request continues to the servlet.
        return new TestServer.MarkFilter("f" + ++filtersMade, true);
      }
    };
    // The path map hands requests on without initializing its members.
    PathMapServlet pathMap = new PathMapServlet();
    pathMap.setDefaultServlet(servlet);
    pathMap.addPrefixFilter(Path.EMPTY_PATH, filter);
    try (TestServer server = new TestServer(pathMap)) {
      // Starting the server has built no delegate yet.
      assertEquals(0, servletsMade + filtersMade);
      assertEquals("[f1]hi1", server.get("/p"));
      assertEquals("[f1]hi1", server.get("/p"));
      // After destroy the next request must build fresh delegates, which are numbered 2.
      servlet.destroy();
      filter.destroy();
      assertEquals("[f2]hi2", server.get("/p"));
    }
  }
}
