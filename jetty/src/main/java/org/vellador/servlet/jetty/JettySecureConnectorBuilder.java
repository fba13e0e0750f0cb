package org.vellador.servlet.jetty;

import org.vellador.servlet.server.SecureConnectorBuilder;
import org.mortbay.jetty.security.SslSocketConnector;

/**
 * Implementation of the {@link org.vellador.servlet.server.SecureConnectorBuilder} interface for Jetty.
 * 
 * <br>
 * Instances of this class can not be constructed directly. To obtain one a {@link JettyServerBuilder} must be used.
 * 
 * @see org.vellador.servlet.jetty.JettyServerBuilder#addSecureConnectorBuilder()
 */
public class JettySecureConnectorBuilder implements SecureConnectorBuilder
{
  private int port;

  protected JettySecureConnectorBuilder()
  {
    // This default applies when setPort is never called.
    port = 443;
  }

  public SecureConnectorBuilder setPort(int port)
  {
    // Only values below 1 are rejected here.
    if (port < 1)
    {
      throw new IllegalArgumentException("Port < 1.");
    }

    this.port = port;
    return this;
  }

  public SslSocketConnector build()
  {
    SslSocketConnector connector = new SslSocketConnector();

    connector.setPort(port);

    // Both values are in milliseconds: 30 seconds idle and 2 seconds for the handshake.
    connector.setMaxIdleTime(30000);
    connector.setHandshakeTimeout(2000);

    // The bundled keystore also serves as the truststore.
    String keystore = getClass().getResource("keystore.bin").toString();
    String keystorePassword = "OBF:1vny1zlo1x8e1vnw1vn61x8g1zlu1vn4";
    
    connector.setKeystore(keystore);
    connector.setPassword(keystorePassword);
    connector.setKeyPassword("OBF:1u2u1wml1z7s1z7a1wnl1u2g");
    // The truststore reuses the keystore's password.
    connector.setTruststore(keystore);
    connector.setTrustPassword(keystorePassword);

    return connector;
  }
}
