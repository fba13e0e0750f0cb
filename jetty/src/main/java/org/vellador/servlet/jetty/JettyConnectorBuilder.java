package org.vellador.servlet.jetty;

import org.vellador.servlet.server.ConnectorBuilder;
import org.mortbay.jetty.nio.SelectChannelConnector;

/**
 * Implementation of the {@link org.vellador.servlet.server.ConnectorBuilder} interface for Jetty.
 * 
 * <br>
 * Instances of this class can not be constructed directly. To obtain one a {@link JettyServerBuilder} must be used.
 * 
 * @see org.vellador.servlet.jetty.JettyServerBuilder#addConnectorBuilder()
 */
public class JettyConnectorBuilder implements ConnectorBuilder
{
  private int port;

  protected JettyConnectorBuilder()
  {
    // This default applies when setPort is never called.
    port = 80;
  }

  public ConnectorBuilder setPort(int port)
  {
    if (port < 1)
    {
      throw new IllegalArgumentException("Port < 1.");
    }

    this.port = port;
    return this;
  }

  public SelectChannelConnector build()
  {
    SelectChannelConnector connector = new SelectChannelConnector();

    connector.setPort(port);

    return connector;
  }
}
