/*
 * Starts each example's server on a free port and checks over HTTP that its pages, listings and
 * files come back as expected. start finds the example's private static createServer(int) by
 * reflection and passes it to TestServer as the factory, so the server under test is the one main
 * would run, without opening a browser or joining. Each test closes its server through
 * try-with-resources. The quick intro test instead wraps the snippet's home page in its own Wicket
 * application and also reads the shared Console text.
 */
package org.vellador.servlet.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.wicket.Page;
import org.junit.Test;
import org.slf4j.impl.StaticLoggerBinderTest;
import org.vellador.servlet.examples.resource.DirectoryListingExample;
import org.vellador.servlet.examples.resource.StaticSiteExample;
import org.vellador.servlet.examples.snippet.QuickIntroSnippet;
import org.vellador.servlet.examples.wicket.PureWicketServletExample;
import org.vellador.servlet.examples.wicket.ResourceAndWicketFilterExample;
import org.vellador.servlet.examples.wicket.ResourceAndWicketServletExample;
import org.vellador.servlet.jetty.TestServer;
import org.vellador.servlet.server.Server;
import org.vellador.servlet.wicket.AbstractWebApplication;
import org.vellador.servlet.wicket.EmbeddedWicketServlet;

public class ExamplesTest {

  /** Starts the server that the example's own createServer builds. */
  private static TestServer start(Class<?> example) throws Exception {
    // Throws NoSuchMethodException if an example renames createServer or changes its parameter
    // type; setAccessible is needed because the method is private.
    final Method createServer = example.getDeclaredMethod("createServer", int.class);
    createServer.setAccessible(true);
    // A null target works because createServer is static, and anything it throws arrives wrapped
    // in InvocationTargetException.
    return new TestServer(port -> (Server) createServer.invoke(null, port));
  }

  @Test
  public void quickIntroHomePageRendersWithTodaysDateAndLogsToTheConsole() throws Exception {
    // Only getHomePage is overridden, so everything else the application does comes from
    // AbstractWebApplication.
    AbstractWebApplication application = new AbstractWebApplication() {
      @Override
      public Class<? extends Page> getHomePage() {
        return QuickIntroSnippet.HomePage.class;
      }
    };
    try (TestServer server = new TestServer(new EmbeddedWicketServlet(application))) {
      String page = server.get("/");
      assertTrue(page.contains("<title>Quick Intro: Hello World!</title>"));
      assertTrue(page.contains("<h1>Quick Intro: Hello World!</h1>"));
      assertTrue(page.contains("Another hello world web application."));
      // The page must show the current date as a two-digit day, the full month name and a
      // four-digit year, in the default locale.
      assertTrue(page.contains(new SimpleDateFormat("dd MMMM yyyy").format(new Date())));
      assertTrue(page.contains("blueblog/style.css"));
      String console = StaticLoggerBinderTest.consoleText();
      // Jetty's connector start message is expected on the console, carrying the same port
      // TestServer picked.
      assertTrue(console.contains("Info: Started SelectChannelConnector@0.0.0.0:" + server.port));
      assertTrue(console.contains("Started Wicket version"));
    }
  }

  @Test
  public void staticSiteServesItsIndexAtTheRoot() throws Exception {
    try (TestServer server = start(StaticSiteExample.class)) {
      String index = server.get("/");
      assertTrue(index.contains("<a href=\"about.html\">"));
      assertTrue(index.contains("href=\"style.css\""));
      assertTrue(server.get("/about.html").contains("<h1>About</h1>"));
      // open does not check the status; only the Content-Type header is read, matched by prefix so
      // a charset suffix still passes.
      assertTrue(server.open("/style.css").getContentType().startsWith("text/css"));
    }
  }

  @Test
  public void directoryListingBrowsesTheTree() throws Exception {
    try (TestServer server = start(DirectoryListingExample.class)) {
      // A folder's link ends in a slash, so following it reaches the listing directly instead of
      // the 302 that a path without the slash gets.
      assertTrue(server.get("/").contains("<a href=\"docs/\">docs</a>"));
      assertTrue(server.get("/docs/").contains("<a href=\"guide.txt\">guide.txt</a>"));
      assertTrue(server.get("/docs/guide.txt").startsWith("Click a folder"));
    }
  }

  @Test
  public void pureWicketServletShowsDescriptionAndCode() throws Exception {
    try (TestServer server = start(PureWicketServletExample.class)) {
      String page = server.get("/");
      assertTrue(page.contains("<h1>Pure Wicket Servlet Example</h1>"));
      assertTrue(page.contains("served by an EmbeddedWicketServlet"));
      assertTrue(page.contains("Servlet wicketServlet = new EmbeddedWicketServlet(webApp);"));
    }
  }

  @Test
  public void resourceAndWicketServletServeListingFileAndApplication() throws Exception {
    try (TestServer server = start(ResourceAndWicketServletExample.class)) {
      String listing = server.get("/");
      assertTrue(listing.contains("<a href=\"app/\">app</a>"));
      assertTrue(listing.contains("<a href=\"about.txt\">about.txt</a>"));
      // assertEquals needs the body to be exactly this text, with nothing after it.
      assertEquals("Click app directory to access application.", server.get("/about.txt"));
      String page = server.get("/app/");
      assertTrue(page.contains("<h1>Resource and Wicket Servlet Example</h1>"));
      assertTrue(page.contains("A PathMapServlet sends requests below /app/"));
      // The page shows source code HTML-escaped, so its quotes arrive as &quot;.
      assertTrue(page.contains(".mapPrefix(new Path(&quot;app&quot;), wicketServlet)"));
    }
  }

  @Test
  public void resourceAndWicketFilterPassesTheStaticResourceOn() throws Exception {
    try (TestServer server = start(ResourceAndWicketFilterExample.class)) {
      String page = server.get("/");
      assertTrue(page.contains("<h1>Resource and Wicket Filter Example</h1>"));
      assertTrue(page.contains("An EmbeddedWicketFilter at the root"));
      assertTrue(page.contains("new EmbeddedWicketFilter(webApp, Path.EMPTY_PATH);"));
      // The request passes through the root Wicket filter to the static file, whose body must
      // match exactly.
      assertEquals("This is a static resource.", server.get("/static_resource.txt"));
    }
  }
}
