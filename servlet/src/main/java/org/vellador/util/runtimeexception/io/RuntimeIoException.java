package org.vellador.util.runtimeexception.io;

import java.io.IOException;

/**
 * Unchecked wrapper of an {@link IOException}.
 */
public class RuntimeIoException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public RuntimeIoException(IOException cause) {
    super(cause);
  }
}
