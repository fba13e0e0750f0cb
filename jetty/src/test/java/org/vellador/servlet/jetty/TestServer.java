package org.vellador.servlet.jetty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Assert;
import org.vellador.servlet.server.Server;

/**
 * A started server on a free port of this machine, and plain HTTP requests to it.
 */
public class TestServer implements AutoCloseable {

  public interface Factory {
    Server create(int port) throws Exception;
  }

  public final int port;

  private final Server server;

  public TestServer(Factory factory) throws Exception {
    ServerSocket socket = new ServerSocket(0);
    port = socket.getLocalPort();
    socket.close();
    server = factory.create(port);
    server.start();
  }

  /** Serves the servlet in a context at the root. */
  public TestServer(final Servlet servlet) throws Exception {
    this(port -> JettyServer.newBuilder().addConnector(port).addContext(servlet).build());
  }

  /** Opens a request without following redirects. */
  public HttpURLConnection open(String path) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
    connection.setInstanceFollowRedirects(false);
    return connection;
  }

  /** Returns the body of a GET, which must answer 200. */
  public String get(String path) throws IOException {
    HttpURLConnection connection = open(path);
    Assert.assertEquals(path, 200, connection.getResponseCode());
    return body(connection);
  }

  public static String body(HttpURLConnection connection) throws IOException {
    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }

  /** A servlet that answers every request with the text, the servlet path and the path info. */
  public static Servlet textServlet(final String text) {
    return new HttpServlet() {
      @Override
      protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.getWriter().print(text + " " + request.getServletPath() + " " + request.getPathInfo());
      }
    };
  }

  /** Writes its mark, then passes the request on unless it is a stopper. */
  public static class MarkFilter implements Filter {
    private final String mark;
    private final boolean passOn;
    public int inits;
    public int destroys;

    public MarkFilter(String mark, boolean passOn) {
      this.mark = mark;
      this.passOn = passOn;
    }

    public void init(FilterConfig config) {
      inits++;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
        ServletException {
      response.getWriter().print("[" + mark + ((HttpServletRequest) request).getServletPath() + "]");
      if (passOn) {
        chain.doFilter(request, response);
      }
    }

    public void destroy() {
      destroys++;
    }
  }

  public void close() {
    server.close();
  }
}
