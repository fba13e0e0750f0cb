package org.vellador.servlet.server;

/**
 * Builds a {@link Server} from connector and context builders.
 */
public interface ServerBuilder
{

    ConnectorBuilder addConnectorBuilder();

    SecureConnectorBuilder addSecureConnectorBuilder();

    ContextBuilder addContextBuilder();

    Server build();

}
