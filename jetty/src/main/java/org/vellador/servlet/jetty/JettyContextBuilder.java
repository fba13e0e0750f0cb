/*
 * Collects a path and a servlet and turns them into a Jetty WebAppContext that sends every request
 * under that path to that one servlet. The setters store state and return this for chaining, and
 * build reads that state plus two resources found beside this class.
 */
package org.vellador.servlet.jetty;

import java.net.URL;

import javax.servlet.Servlet;

import org.vellador.servlet.RuntimeServletException;
import org.vellador.servlet.server.ContextBuilder;
import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Implementation of the {@link org.vellador.servlet.server.ContextBuilder} interface for Jetty.
 * 
 * <br>
 * Instances of this class can not be constructed directly. To obtain one a {@link JettyServerBuilder} must be used.
 * 
 * @see org.vellador.servlet.jetty.JettyServerBuilder#addContextBuilder()
 */
public class JettyContextBuilder implements ContextBuilder
{
  private static final String DUMMY_WAR = "dummy-war";
  private static final String DEFAULT_DESCRIPTOR = "DefaultDescriptor.xml";

  private Path path;
  private Servlet servlet;

  protected JettyContextBuilder()
  {
    path = Path.EMPTY_PATH;
  }

  public ContextBuilder setPath(Path path)
  {
    this.path = Objects.nonNull(path);
    return this;
  }

  public ContextBuilder setServlet(Servlet servlet)
  {
    this.servlet = Objects.nonNull(servlet);
    return this;
  }

  public Context build()
  {
    WebAppContext context = new WebAppContext();

    // The path gets a leading slash, so a path whose text is app yields /app.
    String contextPath = "/" + path.toString();
    // Relative names resolve against this class's package on the class path, so both resources
    // must sit there.
    URL dummyWar = getClass().getResource(DUMMY_WAR);
    URL descriptor = getClass().getResource(DEFAULT_DESCRIPTOR);

    context.setContextPath(contextPath);
    context.setResourceBase(dummyWar.toString());
    context.setDefaultsDescriptor(descriptor.toString());

    // The servlet has no default, so build fails here until setServlet has been called.
    if (servlet == null)
    {
      throw new RuntimeServletException("Servlet is not set.");
    }
    context.addServlet(new ServletHolder(servlet), "/*");

    return context;
  }
}
