/*
 * Adds a listening port to a Jetty server. The constructor keeps the port in the superclass and a
 * provider of the server; configure builds a non-blocking select-channel connector on that port
 * and registers it with the provided server.
 */
package org.vellador.servlet.jetty;

import org.vellador.servlet.server.Connector;
import org.vellador.util.lang.Objects;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;

public class JettyConnector extends Connector {
    private final Provider<Server> serverProvider;

    protected JettyConnector(Provider<Server> serverProvider, int port) {
        super(port);
        this.serverProvider = Objects.nonNull(serverProvider);
    }

    @Override
    protected void configure() {
        super.configure();

        org.mortbay.jetty.Connector connector = new SelectChannelConnector();
        connector.setPort(getPort());
        // The server is fetched from the provider only when configure runs, not at construction.
        serverProvider.get().addConnector(connector);
    }
}
