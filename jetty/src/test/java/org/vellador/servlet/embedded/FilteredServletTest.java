/*
 * Checks that FilteredServlet runs its filters in the order they were added and then its servlet,
 * and that a filter that does not pass the request on ends the chain there. Two servers, one for
 * each setup, run together.
 */
package org.vellador.servlet.embedded;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.vellador.servlet.jetty.TestServer.MarkFilter;
import org.vellador.servlet.jetty.TestServer;

public class FilteredServletTest {

  @Test
  public void runsFiltersInOrderThenTheServletUntilOneStops() throws Exception {
    FilteredServlet passing = FilteredServlet.newBuilder().addFilter(new MarkFilter("1", true))
        .addFilter(new MarkFilter("2", true)).setServlet(TestServer.textServlet("servlet")).build();
    FilteredServlet stopping = FilteredServlet.newBuilder().addFilter(new MarkFilter("1", true))
        .addFilter(new MarkFilter("stop", false)).setServlet(TestServer.textServlet("servlet")).build();
    try (TestServer server = new TestServer(passing); TestServer stopped = new TestServer(stopping)) {
      // The servlet path is empty, so each filter writes only its mark and the servlet writes
      // "servlet", an empty servlet path and "/p", which leaves two spaces.
      assertEquals("[1][2]servlet  /p", server.get("/p"));
      // "stop" does not pass the request on, so the servlet writes nothing.
      assertEquals("[1][stop]", stopped.get("/p"));
    }
  }
}
