/*
 * Drives the request echo servlet with a GET query and a form POST. It checks that parameter
 * values come back HTML-escaped, that every value of a repeated name is listed, and that path info
 * and posted fields appear.
 */
package org.vellador.servlet.util;

import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.junit.Test;
import org.vellador.servlet.jetty.TestServer;

public class RequestInfoServletTest {

  @Test
  public void echoesEscapedParametersForGetAndPost() throws Exception {
    try (TestServer server = new TestServer(new RequestInfoServlet())) {
      // The query decodes q to a less-than sign, a double quote and an ampersand, and gives r
      // twice.
      String get = server.get("/info?q=%3C%22%26&r=1&r=2");
      assertTrue(get.contains("<td><b>q: </b></td><td>&lt;&quot;&amp;</td>"));
      assertTrue(get.contains("<li>1</li><li>2</li>"));
      assertTrue(get.contains("<td><b>Path Info: </b></td><td>/info</td>"));

      HttpURLConnection post = server.open("/form");
      post.setDoOutput(true);
      // Servlet containers read POST bodies as parameters only for this form content type.
      post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = post.getOutputStream()) {
        out.write("p=posted".getBytes("UTF-8"));
      }
      String body = TestServer.body(post);
      assertTrue(body.contains("<h1>HTTP Request Information</h1>"));
      assertTrue(body.contains("<td><b>p: </b></td><td>posted</td>"));
    }
  }
}
