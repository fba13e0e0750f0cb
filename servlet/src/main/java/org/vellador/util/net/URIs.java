package org.vellador.util.net;

import java.nio.charset.Charset;

/**
 * Utility methods for URIs.
 */
public class URIs {

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private static final String HEX_DIGITS = "0123456789ABCDEF";

  private URIs() {
  }

  /**
   * Percent-encodes the UTF-8 bytes of the specified string, keeping only the unreserved characters
   * (letters, digits, "-", ".", "_" and "~"), so the result is safe as one path segment.
   * 
   * @param str
   *          string to encode
   * @return encoded string
   */
  public static String encode(String str) {
    StringBuilder sb = new StringBuilder();
    for (byte b : str.getBytes(UTF_8)) {
      char ch = (char) (b & 0xFF);
      if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
          || "-._~".indexOf(ch) != -1) {
        sb.append(ch);
      } else {
        sb.append('%').append(HEX_DIGITS.charAt(ch >> 4)).append(HEX_DIGITS.charAt(ch & 0xF));
      }
    }
    return sb.toString();
  }
}
