package org.vellador.servlet.server;

import javax.servlet.Servlet;

import org.vellador.util.lang.Path;

/**
 * Builds a context that hands every request below its path to one servlet.
 */
public interface ContextBuilder
{

    /**
     * Sets the context path; the empty path, the default, is the root.
     */
    ContextBuilder setPath(Path path);

    /**
     * Sets the servlet, which is required.
     */
    ContextBuilder setServlet(Servlet servlet);

}
