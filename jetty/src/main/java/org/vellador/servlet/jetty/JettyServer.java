package org.vellador.servlet.jetty;

import org.vellador.servlet.RuntimeServletException;
import org.vellador.servlet.server.Server;
import org.vellador.util.lang.Objects;

/**
 * Implementation of the {@link org.vellador.servlet.server.Server} interface for Jetty.
 * 
 * <br>
 * Instances of this class can not be constructed directly. To obtain one a {@link JettyServerBuilder} must be used.
 * 
 * @see org.vellador.servlet.jetty.JettyServerBuilder#build()
 */
public class JettyServer implements Server
{
  private org.mortbay.jetty.Server server;

  protected JettyServer(org.mortbay.jetty.Server server)
  {
    // The server is non-null from construction until close. Null then marks this instance as
    // closed.
    this.server = Objects.nonNull(server);
  }

  /**
   * Returns a new instance of the {@link JettyServerBuilder} class.
   * 
   * @return a new {@link JettyServerBuilder} instance.
   */
  public static JettyServerBuilder newBuilder()
  {
    return new JettyServerBuilder();
  }

  public void start()
  {
    // Start and close lock on this instance; join takes the lock only to read the server.
    synchronized (this)
    {
      if (server == null)
      {
        throw new IllegalStateException("Server is closed.");
      }

      try
      {
        server.start();
      }
      catch (RuntimeException e)
      {
        // Runtime exceptions pass through unchanged. Checked ones are wrapped below.
        throw e;
      }
      catch (Exception e)
      {
        throw new RuntimeServletException(e);
      }
    }
  }

  public void join()
  {
    org.mortbay.jetty.Server server;
    // The lock is held only to read the field, so a close from another thread can stop the
    // server this thread waits on.
    synchronized (this)
    {
      server = this.server;
    }
    // Calling join after close returns at once.
    if (server != null)
    {
      try
      {
        server.join();
      }
      catch (InterruptedException e)
      {
        throw new RuntimeServletException(e);
      }
    }
  }

  public void close()
  {
    synchronized (this)
    {
      // A second close does nothing.
      if (server != null)
      {
        try
        {
          server.stop();
        }
        catch (RuntimeException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new RuntimeServletException(e);
        }
  
        // The field is cleared only after stop succeeds. If stop throws, the server stays set and
        // close can be called again.
        server = null;
      }
    }
  }
}
