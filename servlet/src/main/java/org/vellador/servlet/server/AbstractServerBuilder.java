package org.vellador.servlet.server;

import javax.servlet.Servlet;

/**
 * Adds shorthands for the common cases to a {@link ServerBuilder}.
 */
public abstract class AbstractServerBuilder
    implements
        ServerBuilder
{

    /**
     * Adds a plain connector on the specified port.
     *
     * @return this builder
     */
    public AbstractServerBuilder addConnector(int port)
    {
        addConnectorBuilder().setPort(port);
        return this;
    }

    /**
     * Adds a context at the root that serves the specified servlet.
     *
     * @return this builder
     */
    public AbstractServerBuilder addContext(Servlet servlet)
    {
        addContextBuilder().setServlet(servlet);
        return this;
    }

}
