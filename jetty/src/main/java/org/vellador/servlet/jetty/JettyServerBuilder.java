/*
 * Gathers connector, secure connector and context builders, then assembles them into one Jetty
 * server wrapped as a JettyServer. Each add method creates a builder, keeps it and hands it back
 * for the caller to configure. Nothing is built until build, which reads each builder's settings
 * at that moment.
 */
package org.vellador.servlet.jetty;

import java.util.ArrayList;
import java.util.List;

import org.vellador.servlet.server.AbstractServerBuilder;
import org.vellador.servlet.server.ConnectorBuilder;
import org.vellador.servlet.server.ContextBuilder;
import org.vellador.servlet.server.SecureConnectorBuilder;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandlerCollection;

/**
 * Implementation of the {@link org.vellador.servlet.server.ServerBuilder} interface for Jetty.
 * 
 * <br>
 * To obtain an instance of this class use the {@link JettyServer#newBuilder()}.
 * 
 * @see JettyServer#newBuilder()
 */
public class JettyServerBuilder extends AbstractServerBuilder
{
  /**
   * Lists keep insertion order, so connectors and contexts reach the server in the order their
   * builders were requested.
   */
  private final List<JettyConnectorBuilder> connectorBuilders;
  private final List<JettySecureConnectorBuilder> secureConnectorBuilders;
  private final List<JettyContextBuilder> contextBuilders;

  protected JettyServerBuilder()
  {
    connectorBuilders = new ArrayList<JettyConnectorBuilder>();
    secureConnectorBuilders = new ArrayList<JettySecureConnectorBuilder>();
    contextBuilders = new ArrayList<JettyContextBuilder>();
  }

  public ConnectorBuilder addConnectorBuilder()
  {
    JettyConnectorBuilder builder = new JettyConnectorBuilder();
    connectorBuilders.add(builder);
    return builder;
  }

  public SecureConnectorBuilder addSecureConnectorBuilder()
  {
    JettySecureConnectorBuilder builder = new JettySecureConnectorBuilder();
    secureConnectorBuilders.add(builder);
    return builder;
  }

  public ContextBuilder addContextBuilder()
  {
    JettyContextBuilder builder = new JettyContextBuilder();
    contextBuilders.add(builder);
    return builder;
  }

  @Override
  public JettyServer build()
  {
    Server server = new Server();

    for (JettyConnectorBuilder builder : connectorBuilders)
    {
      server.addConnector(builder.build());
    }
    for (JettySecureConnectorBuilder builder : secureConnectorBuilders)
    {
      server.addConnector(builder.build());
    }

    // Every context goes into one collection set as the server's only handler, so Jetty picks a
    // context by matching the request path against each context path.
    ContextHandlerCollection contexts = new ContextHandlerCollection();
    for (JettyContextBuilder builder : contextBuilders)
    {
      contexts.addHandler(builder.build());
    }
    server.setHandler(contexts);

    // Each call builds a new Jetty server with freshly built connectors and contexts.
    return new JettyServer(server);
  }
}
