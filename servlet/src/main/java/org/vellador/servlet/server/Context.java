/*
 * Abstract base pairing a non-null Path with a Servlet; configure checks both before use, throwing
 * ServerException for a bad path or a servlet that was never set.
 */
package org.vellador.servlet.server;

import javax.servlet.Servlet;

import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;

public abstract class Context
{

    private final Path path;
    private Servlet servlet;

    protected Context(Path path)
    {
        this.path = Objects.nonNull(path);
    }

    public Path getPath()
    {
        return path;
    }

    public Servlet getServlet()
    {
        return servlet;
    }

    public void setServlet(Servlet servlet)
    {
        this.servlet = servlet;
    }

    protected void configure()
    {
        // As the error text states, this refuses a path whose first or last component is empty.
        if (path.startsWith("") || path.endsWith("")) {
            throw new ServerException("Invalid context path (starts or ends with empty component).");
        }
        if (servlet == null) {
            throw new ServerException("Context servlet is not set.");
        }
    }

}
