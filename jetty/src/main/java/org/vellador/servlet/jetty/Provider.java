/*
 * Supplies a value on demand; JettyConnector uses one to obtain its Jetty server.
 */
package org.vellador.servlet.jetty;

abstract class Provider<T> {
    public abstract T get();
}
