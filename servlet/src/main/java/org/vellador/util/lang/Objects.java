package org.vellador.util.lang;

/**
 * Utility methods for objects.
 */
public class Objects {

  private Objects() {
  }

  /**
   * Returns the specified object, which must not be {@code null}.
   * 
   * @param object
   *          object to check
   * @return the specified object
   * @throws NullPointerException
   *           if the object is {@code null}
   */
  public static <T> T nonNull(T object) {
    if (object == null) {
      throw new NullPointerException();
    }
    return object;
  }
}
