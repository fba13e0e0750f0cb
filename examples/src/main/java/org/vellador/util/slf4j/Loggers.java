package org.vellador.util.slf4j;

import org.slf4j.helpers.MessageFormatter;

/**
 * Utility methods for SLF4J logging.
 */
public class Loggers {

  private Loggers() {
  }

  /**
   * Replaces each "{}" in the format with the next argument, as SLF4J loggers do.
   * 
   * @param format
   *          message format
   * @param args
   *          arguments
   * @return formatted message
   */
  public static String format(String format,
                              Object[] args) {
    return MessageFormatter.arrayFormat(format, args);
  }
}
