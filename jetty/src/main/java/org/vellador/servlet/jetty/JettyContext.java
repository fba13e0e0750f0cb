/*
 * Builds a Jetty web application for this context's path and registers it with a handler
 * collection obtained from the provider. The context path comes from the path, and the resource
 * base and defaults descriptor come from class resources.
 */
package org.vellador.servlet.jetty;

import java.net.URL;

import javax.servlet.Servlet;

import org.vellador.servlet.server.Context;
import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;
import org.mortbay.jetty.handler.ContextHandlerCollection;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.webapp.WebAppContext;

public class JettyContext extends Context {
    private static final String DUMMY_WAR = "dummy-war";
    private static final String DEFAULT_DESCRIPTOR = "DefaultDescriptor.xml";

    /**
     * Read only inside configure, so the collection is looked up at configuration time rather than
     * at construction.
     */
    private final Provider<ContextHandlerCollection> contextsProvider;

    protected JettyContext(Provider<ContextHandlerCollection> contextsProvider, Path path) {
        super(path);
        this.contextsProvider = Objects.nonNull(contextsProvider);
    }

    @Override
    protected void configure() {
        super.configure();

        WebAppContext context = new WebAppContext();

        // A path whose string form is app gives the context path /app.
        String contextPath = "/" + getPath().toString();
        // Both names resolve relative to this class's package; if either is absent the toString
        // calls below throw.
        URL dummyWar = getClass().getResource(DUMMY_WAR);
        URL defaultDescriptor = getClass().getResource(DEFAULT_DESCRIPTOR);
        Servlet servlet = getServlet();

        context.setContextPath(contextPath);
        context.setResourceBase(dummyWar.toString());
        context.setDefaultsDescriptor(defaultDescriptor.toString());

        // Without a servlet the context is still registered.
        if (servlet != null) {
            context.addServlet(new ServletHolder(servlet), "/*");
        }

        contextsProvider.get().addHandler(context);
    }
}
