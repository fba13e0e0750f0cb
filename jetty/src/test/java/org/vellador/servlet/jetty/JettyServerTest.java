/*
 * Checks JettyServer through its builder: contexts at the root and under a path, closing once and
 * again, a close from another thread ending a join, a TLS connector using the keystore stored
 * beside JettyServer, and the errors for a context without a servlet and for a port below one.
 * Most tests build the server in a lambda that TestServer calls with the free port it picked.
 */
package org.vellador.servlet.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.vellador.servlet.RuntimeServletException;
import org.vellador.servlet.server.AbstractServerBuilder;
import org.vellador.servlet.server.Server;
import org.vellador.util.lang.Path;

public class JettyServerTest {

  @Test
  public void servesContextsAtRootAndUnderPathUntilClosed() throws Exception {
    TestServer server = new TestServer(port -> {
      AbstractServerBuilder builder = JettyServer.newBuilder().addConnector(port);
      // The sub context takes "/sub" off the path, so its servlet sees an empty servlet path and
      // "/x" as the path info.
      builder.addContextBuilder().setPath(new Path("sub")).setServlet(TestServer.textServlet("sub"));
      return builder.addContext(TestServer.textServlet("root")).build();
    });
    assertEquals("root  /page", server.get("/page"));
    assertEquals("sub  /x", server.get("/sub/x"));
    // After close the port must refuse connections, which shows up as a ConnectException from
    // getResponseCode.
    server.close();
    try {
      server.open("/page").getResponseCode();
      fail("port still open");
    } catch (ConnectException expected) {
    }
    // A second close is expected to return without throwing.
    server.close();
  }

  @Test(timeout = 20000)
  public void closeFromAnotherThreadEndsAJoin() throws Exception {
    // A one-element array lets the lambda store the server it builds so the test can reach it
    // outside the lambda.
    final Server[] server = new Server[1];
    new TestServer(port -> server[0] = JettyServer.newBuilder().addConnector(port)
        .addContext(TestServer.textServlet("x")).build());
    Thread joiner = new Thread(server[0]::join);
    joiner.start();
    // Waits until the joiner is blocked inside join before closing, so close is tested against a
    // join already in progress.
    while (joiner.getState() != Thread.State.WAITING) {
      Thread.sleep(10);
    }
    server[0].close();
    joiner.join();
  }

  @Test
  public void servesOverTlsWithTheBundledKeystore() throws Exception {
    String password = "keystore-pass";
    // The passwords for the secure connector's keystore and key are set as system properties
    // before the server is built.
    System.setProperty("jetty.ssl.password", password);
    System.setProperty("jetty.ssl.keypassword", password);
    // The client trusts only the certificate in the same keystore the server uses, so the
    // handshake works without the JVM's default trust store.
    KeyStore keyStore = KeyStore.getInstance("JKS");
    try (InputStream in = JettyServer.class.getResourceAsStream("keystore.bin")) {
      keyStore.load(in, password.toCharArray());
    }
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(keyStore);
    SSLContext tls = SSLContext.getInstance("TLS");
    // Null key managers mean the client presents no certificate of its own.
    tls.init(null, trust.getTrustManagers(), null);

    try (TestServer server = new TestServer(port -> {
      JettyServerBuilder builder = JettyServer.newBuilder();
      // Only a secure connector is given the port, so the server is reached over HTTPS alone.
      builder.addSecureConnectorBuilder().setPort(port);
      return builder.addContext(TestServer.textServlet("secure")).build();
    })) {
      HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + server.port + "/s").openConnection();
      connection.setSSLSocketFactory(tls.getSocketFactory());
      assertEquals("secure  /s", TestServer.body(connection));
    }
  }

  @Test(expected = RuntimeServletException.class)
  public void contextWithoutServletFailsAtBuild() {
    JettyServerBuilder builder = JettyServer.newBuilder();
    builder.addContextBuilder().setPath(new Path("sub"));
    // The missing servlet is reported at build, not when the context builder is added.
    builder.build();
  }

  @Test(expected = IllegalArgumentException.class)
  public void connectorPortBelowOneIsRefused() throws IOException {
    // 0 is below one, so the builder throws before any server is built.
    JettyServer.newBuilder().addConnector(0);
  }
}
