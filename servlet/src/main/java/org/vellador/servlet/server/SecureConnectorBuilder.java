package org.vellador.servlet.server;

/**
 * Builds a connector that serves over TLS.
 */
public interface SecureConnectorBuilder
    extends
        ConnectorBuilder
{

    SecureConnectorBuilder setPort(int port);

}
