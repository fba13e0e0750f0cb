package org.vellador.servlet.server;

/**
 * Builds a plain connector.
 */
public interface ConnectorBuilder
{

    /**
     * Sets the port to listen on, which must be at least 1.
     */
    ConnectorBuilder setPort(int port);

}
