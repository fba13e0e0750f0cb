package org.vellador.servlet.server;

/**
 * Thrown when a server is configured wrongly.
 */
public class ServerException
    extends RuntimeException
{

    private static final long serialVersionUID = 1L;

    public ServerException(String message)
    {
        super(message);
    }

}
