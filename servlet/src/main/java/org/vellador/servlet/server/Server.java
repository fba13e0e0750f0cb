package org.vellador.servlet.server;

/**
 * An embedded servlet server.
 */
public interface Server
{

    /**
     * Starts serving on the server's connectors.
     */
    void start();

    /**
     * Blocks until the server stops.
     */
    void join();

    /**
     * Stops the server; a closed server can't be started again.
     */
    void close();

}
