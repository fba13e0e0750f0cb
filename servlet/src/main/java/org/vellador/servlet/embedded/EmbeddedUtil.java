package org.vellador.servlet.embedded;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;

/**
 * Utility methods for this package.
 */
class EmbeddedUtil {

  /**
   * Ends a chain that has no servlet. When the last filter passes the request on, this returns
   * without touching the request or the response. It holds no state, so one instance is shared.
   */
  private static final FilterChain EMPTY_CHAIN = new FilterChain() {

                                                 public void doFilter(ServletRequest request,
                                                                      ServletResponse response)
                                                                     throws IOException,
                                                                     ServletException {
                                                 }
                                               };

  private static class ServletFilterChain implements FilterChain {

    private final Servlet servlet;

    public ServletFilterChain(Servlet servlet) {
      this.servlet = Objects.nonNull(servlet);
    }

    public void doFilter(ServletRequest request,
                         ServletResponse response) throws IOException, ServletException {
      servlet.service(request, response);
    }
  }

  /**
   * Links one filter to the rest of the chain. Calling it runs the filter, and the filter decides
   * whether to continue into filterChain.
   */
  private static class FilterFilterChain implements FilterChain {

    private final Filter filter;

    private final FilterChain filterChain;

    public FilterFilterChain(Filter filter,
                             FilterChain filterChain) {
      this.filter = Objects.nonNull(filter);
      this.filterChain = Objects.nonNull(filterChain);
    }

    public void doFilter(ServletRequest request,
                         ServletResponse response) throws IOException, ServletException {
      filter.doFilter(request, response, filterChain);
    }
  }

  private EmbeddedUtil() {
  }

  /**
   * Returns a filter chain composed of the specified default servlet and filters.
   * 
   * @param servlet
   *          servlet with the servlet filters encapsulated
   * @param filters
   *          filters to chain
   * @return servlet filter chain
   */
  public static FilterChain chain(Servlet servlet,
                                  List<Filter> filters) {
    FilterChain chain = EMPTY_CHAIN;
    // With no servlet, the chain ends in EMPTY_CHAIN. A request that every filter passes on then
    // gets no output from this chain.
    if (servlet != null) {
      chain = new ServletFilterChain(servlet);
    }
    // filters must not be null. An empty list leaves the servlet link, or EMPTY_CHAIN, as the
    // whole chain.
    if (!filters.isEmpty()) {
      // Filters are wrapped from last to first, so the first list entry ends up outermost. For [A,
      // B] and servlet S the call order is A, then B, then S.
      ListIterator<Filter> filterIter = filters.listIterator(filters.size());
      while (filterIter.hasPrevious()) {
        Filter filter = filterIter.previous();
        chain = new FilterFilterChain(filter, chain);
      }
    }
    return chain;
  }

  /**
   * Splits the specified request path into a {@link Path}.
   * <p>
   * The specified string may be {@code null}, in which case an empty path is returned.
   * 
   * @param path
   *          request path
   * @return split request path
   */
  public static Path splitRequestPath(String path) {
    // Null, as getPathInfo can return, becomes the empty path.
    if (path == null) {
      return Path.EMPTY_PATH;
    }
    return Path.split(path).trim();
  }

  /**
   * Splits the last component of the specified path into the first "dot" suffix.
   * <p>
   * If the last component has no suffix, an empty path is returned. For example, given
   * <code>"/products/index.html"</code>, the result will be <code>"html"</code>.
   * 
   * @param path
   *          path or extracted suffix
   * @return parsed simple suffix
   */
  public static Path splitLastComponentAsSuffix(Path path) {
    if (path.isEmpty()) {
      return Path.EMPTY_PATH;
    }
    Path lastComp = Path.split(path.componentAt(path.length() - 1), ".");
    // Fewer than two parts means the last component has no dot. The whole dotted tail is kept, so
    // "a.tar.gz" gives the path "tar/gz".
    if (lastComp.length() < 2) {
      return Path.EMPTY_PATH;
    }
    return lastComp.subPath(1);
  }

  /**
   * Parses the simple suffix of the last component of the specified path.
   * <p>
   * If the last component has no suffix, an empty string is returned. For example, given <code>"/products/index.html"
   * </code>, the result will be <code>"html"</code>.
   * 
   * @param path
   *          path or extracted suffix
   * @return parsed simple suffix
   */
  public static String parseSimpleSuffix(Path path) {
    if (path.isEmpty()) {
      return "";
    }
    String lastComp = path.componentAt(path.length() - 1);
    // Only the text after the last dot is used: "a.tar.gz" gives "gz", "a." gives "" and
    // ".htaccess" gives "htaccess".
    int lastDotIndex = lastComp.lastIndexOf('.');
    if (lastDotIndex == -1) {
      return "";
    }
    return lastComp.substring(lastDotIndex + 1);
  }
}
