package org.vellador.util.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An immutable list of string components, such as the components of a request path.
 * <p>
 * Paths are compared component by component. The string form joins the components with "/".
 */
public final class Path implements Comparable<Path> {

  /**
   * The path without components.
   */
  public static final Path EMPTY_PATH = new Path(new String[0]);

  private final String[] components;

  /**
   * Constructs a path of one component.
   * 
   * @param component
   *          the component
   */
  public Path(String component) {
    this(new String[] {Objects.nonNull(component)});
  }

  private Path(String[] components) {
    this.components = components;
  }

  /**
   * Splits the specified string on "/". Empty components are kept, so "/docs/" gives the
   * components "", "docs" and "".
   * 
   * @param str
   *          string to split
   * @return split path
   */
  public static Path split(String str) {
    return split(str, "/");
  }

  /**
   * Splits the specified string on a literal separator, keeping empty components.
   * 
   * @param str
   *          string to split
   * @param separator
   *          separator, not empty
   * @return split path
   */
  public static Path split(String str,
                           String separator) {
    List<String> components = new ArrayList<String>();
    int start = 0;
    for (int end = str.indexOf(separator); end != -1; end = str.indexOf(separator, start)) {
      components.add(str.substring(start, end));
      start = end + separator.length();
    }
    components.add(str.substring(start));
    return new Path(components.toArray(new String[components.size()]));
  }

  public boolean isEmpty() {
    return components.length == 0;
  }

  public int length() {
    return components.length;
  }

  public String componentAt(int index) {
    return components[index];
  }

  /**
   * Returns the components from the specified index to the end.
   */
  public Path subPath(int beginIndex) {
    return subPath(beginIndex, components.length);
  }

  /**
   * Returns the components from beginIndex up to, but not including, endIndex.
   */
  public Path subPath(int beginIndex,
                      int endIndex) {
    return new Path(Arrays.copyOfRange(components, beginIndex, endIndex));
  }

  /**
   * Returns this path without its leading and trailing empty components.
   */
  public Path trim() {
    int begin = 0;
    int end = components.length;
    while (begin < end && components[begin].isEmpty()) {
      begin++;
    }
    while (end > begin && components[end - 1].isEmpty()) {
      end--;
    }
    return subPath(begin, end);
  }

  public Path concat(Path path) {
    String[] concatenated = Arrays.copyOf(components, components.length + path.components.length);
    System.arraycopy(path.components, 0, concatenated, components.length, path.components.length);
    return new Path(concatenated);
  }

  public Path concat(String component) {
    return concat(new Path(component));
  }

  public boolean startsWith(Path prefix) {
    return prefix.length() <= length() && prefix.equals(subPath(0, prefix.length()));
  }

  /**
   * Returns whether the first component equals the specified one.
   */
  public boolean startsWith(String component) {
    return startsWith(new Path(component));
  }

  public boolean endsWith(Path suffix) {
    return suffix.length() <= length() && suffix.equals(subPath(length() - suffix.length()));
  }

  /**
   * Returns whether the last component equals the specified one.
   */
  public boolean endsWith(String component) {
    return endsWith(new Path(component));
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Path && Arrays.equals(components, ((Path) obj).components);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(components);
  }

  /**
   * Compares component by component; a path that is a prefix of the other comes first.
   */
  public int compareTo(Path path) {
    int length = Math.min(length(), path.length());
    for (int i = 0; i < length; i++) {
      int diff = components[i].compareTo(path.components[i]);
      if (diff != 0) {
        return diff;
      }
    }
    return length() - path.length();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < components.length; i++) {
      if (i > 0) {
        sb.append('/');
      }
      sb.append(components[i]);
    }
    return sb.toString();
  }
}
