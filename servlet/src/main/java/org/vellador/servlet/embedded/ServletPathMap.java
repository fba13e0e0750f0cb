package org.vellador.servlet.embedded;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.Servlet;

import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;

/**
 * Maps servlets by path.
 * <p>
 * Unlike {@link FilterPathMap}, at most one servlet matches a given path: the exact mapping, then the
 * longest matching suffix, then the deepest matching prefix, then the default servlet.
 */
class ServletPathMap {

  /**
   * A matched servlet with the servlet path and path info it sees.
   */
  public static class Match {

    private final Servlet servlet;

    private final Path servletPath;

    private final Path pathInfo;

    public Match(Servlet servlet,
                 Path servletPath,
                 Path pathInfo) {
      this.servlet = Objects.nonNull(servlet);
      this.servletPath = Objects.nonNull(servletPath);
      this.pathInfo = Objects.nonNull(pathInfo);
    }

    public Servlet getServlet() {
      return servlet;
    }

    public Path getServletPath() {
      return servletPath;
    }

    public Path getPathInfo() {
      return pathInfo;
    }
  }

  /**
   * Orders longer paths first, so walking a map finds the longest match first.
   */
  private static final Comparator<Path> LONGEST_FIRST = new Comparator<Path>() {

                                                        public int compare(Path path1,
                                                                           Path path2) {
                                                          int diff = path2.length() - path1.length();
                                                          return diff != 0 ? diff : path1.compareTo(path2);
                                                        }
                                                      };

  private final Map<Path, Servlet> exactMap = new HashMap<Path, Servlet>();

  private final SortedMap<Path, Servlet> prefixMap = new TreeMap<Path, Servlet>(LONGEST_FIRST);

  private final SortedMap<Path, Servlet> suffixMap = new TreeMap<Path, Servlet>(LONGEST_FIRST);

  private Servlet defaultServlet;

  /**
   * Returns the match for the specified request path.
   * 
   * @param path
   *          request path
   * @return match, or {@code null} if none
   */
  public Match getMatch(Path path) {
    Servlet servlet = exactMap.get(Objects.nonNull(path));
    if (servlet != null) {
      return new Match(servlet, path, Path.EMPTY_PATH);
    }
    // Compared with the dotted tail, as in FilterPathMap: "gz" and "tar/gz" both match "a.tar.gz".
    Path suffix = EmbeddedUtil.splitLastComponentAsSuffix(path);
    for (Map.Entry<Path, Servlet> entry : suffixMap.entrySet()) {
      if (suffix.endsWith(entry.getKey())) {
        return new Match(entry.getValue(), path, Path.EMPTY_PATH);
      }
    }
    for (Map.Entry<Path, Servlet> entry : prefixMap.entrySet()) {
      Path prefix = entry.getKey();
      if (path.startsWith(prefix)) {
        return new Match(entry.getValue(), prefix, path.subPath(prefix.length()));
      }
    }
    if (defaultServlet == null) {
      return null;
    }
    return new Match(defaultServlet, path, Path.EMPTY_PATH);
  }

  public void mapExact(Path exactPath,
                       Servlet servlet) {
    exactMap.put(Objects.nonNull(exactPath), Objects.nonNull(servlet));
  }

  public void mapPrefix(Path prefix,
                        Servlet servlet) {
    prefixMap.put(Objects.nonNull(prefix), Objects.nonNull(servlet));
  }

  public void mapSuffix(Path suffix,
                        Servlet servlet) {
    suffixMap.put(Objects.nonNull(suffix), Objects.nonNull(servlet));
  }

  public void mapDefault(Servlet servlet) {
    defaultServlet = Objects.nonNull(servlet);
  }

  /**
   * Returns all of the servlets in the path map, each once.
   * 
   * @return servlets
   */
  public Set<Servlet> getServlets() {
    Set<Servlet> servlets = new LinkedHashSet<Servlet>(exactMap.values());
    servlets.addAll(suffixMap.values());
    servlets.addAll(prefixMap.values());
    if (defaultServlet != null) {
      servlets.add(defaultServlet);
    }
    return servlets;
  }

  /**
   * Clones this path map.
   */
  @Override
  public ServletPathMap clone() {
    ServletPathMap clone = new ServletPathMap();
    clone.exactMap.putAll(exactMap);
    clone.prefixMap.putAll(prefixMap);
    clone.suffixMap.putAll(suffixMap);
    clone.defaultServlet = defaultServlet;
    return clone;
  }
}
