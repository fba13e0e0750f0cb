package org.vellador.servlet;

/**
 * Unchecked exception for servlet and server failures.
 */
public class RuntimeServletException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public RuntimeServletException(String message) {
    super(message);
  }

  public RuntimeServletException(Throwable cause) {
    super(cause);
  }
}
