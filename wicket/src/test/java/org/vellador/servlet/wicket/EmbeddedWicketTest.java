/*
 * Starts a TestServer per test and checks the text GreetingPage renders: "no injector" when the
 * application's injector is null, and the bound greeting when a Guice injector supplies Greeting.
 * The first test also checks that a filter mounted under "app" leaves other paths to a
 * ResourceServlet over an in-memory directory.
 */
package org.vellador.servlet.wicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.wicket.Page;
import org.junit.Test;
import org.vellador.servlet.embedded.FilteredServlet;
import org.vellador.servlet.embedded.ResourceServlet;
import org.vellador.servlet.jetty.TestServer;
import org.vellador.util.lang.Path;
import org.vellador.util.resource.Resources;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

public class EmbeddedWicketTest {

  /**
   * The injector is returned as given, so passing null produces the page's fallback text.
   */
  private static AbstractWebApplication application(final Injector injector) {
    return new AbstractWebApplication() {
      @Override
      public Class<? extends Page> getHomePage() {
        return GreetingPage.class;
      }

      @Override
      protected Injector getInjector() {
        return injector;
      }
    };
  }

  @Test
  public void filterServesWicketBelowItsPrefixAndPassesOtherPathsOn() throws Exception {
    // Wicket must answer "/app/", while "/other.txt", outside the prefix, is expected to reach the
    // resource servlet and return "plain".
    FilteredServlet servlet = FilteredServlet.newBuilder()
        .addFilter(new EmbeddedWicketFilter(application(null), new Path("app")))
        .setServlet(ResourceServlet.newBuilder().setBaseResource(Resources.newDirectoryBuilder()
            .setResource("other.txt", Resources.newFileBuilder().setContent("plain").build()).build()).build())
        .build();
    try (TestServer server = new TestServer(servlet)) {
      assertTrue(server.get("/app/").contains("<p>no injector</p>"));
      assertEquals("plain", server.get("/other.txt"));
    }
  }

  @Test
  public void injectorOfTheApplicationFillsInjectFieldsOfPages() throws Exception {
    Injector injector = Guice.createInjector(new AbstractModule() {
      @Override
      protected void configure() {
        // A lambda fits because Greeting declares a single method.
        bind(GreetingPage.Greeting.class).toInstance(() -> "hello from the injector");
      }
    });
    try (TestServer server = new TestServer(new EmbeddedWicketServlet(application(injector)))) {
      assertTrue(server.get("/").contains("<p>hello from the injector</p>"));
    }
  }
}
