package org.vellador.servlet.embedded;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.vellador.util.lang.BuilderFactory;
import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;

/**
 * Maps request paths to servlets, allowing for container-like mappings, but without requiring deployment descriptors.
 * <p>
 * Unlike {@link FilteredServlet}, which filters a single servlet, an instance of {@link PathMapServlet} maps servlets
 * and filters by path. The mapping occurs in the following order (see
 * {@link HttpServletRequestWrapper#getServletPath()}):
 * <ol>
 * <li>If a path mapping exists for the full request path, it matches.</li>
 * <li>If an extension mapping exists for the simple extension of the request path's last component, it matches.</li>
 * <li>If a path mapping exist for the deepest context path of the request path, it matches.</li>
 * <li>If a default servlet has been configured, it matches.</li>
 * </ol>
 * When matching, filters are also matched (see {@link FilterPathMap}), and are appended to the servlet in a chain.
 */
public class PathMapServlet extends HttpServlet {

  /**
   * Builder for {@link PathMapServlet}.
   */
  public static class PathMapServletBuilder {

    private final ServletPathMap servletMap = new ServletPathMap();

    private final FilterPathMap filterMap = new FilterPathMap();

    private PathMapServletBuilder() {
    }

    /**
     * Maps the exact path to the specified servlet.
     * 
     * @param exactPath
     *          exact path
     * @param servlet
     *          servlet
     * @return this builder
     */
    public PathMapServletBuilder mapExact(Path exactPath,
                                          Servlet servlet) {
      servletMap.mapExact(exactPath, servlet);
      return this;
    }

    /**
     * Maps the prefix to the specified servlet.
     * 
     * @param prefix
     *          prefix
     * @param servlet
     *          servlet
     * @return this builder
     */
    public PathMapServletBuilder mapPrefix(Path prefix,
                                           Servlet servlet) {
      servletMap.mapPrefix(prefix, servlet);
      return this;
    }

    /**
     * Maps the suffix to the specified servlet.
     * 
     * @param suffix
     *          suffix
     * @param servlet
     *          servlet
     * @return this builder
     */
    public PathMapServletBuilder mapSuffix(Path suffix,
                                           Servlet servlet) {
      servletMap.mapSuffix(suffix, servlet);
      return this;
    }

    /**
     * Maps the default servlet.
     * 
     * @param servlet
     *          servlet
     * @return this builder
     */
    public PathMapServletBuilder mapDefault(Servlet servlet) {
      servletMap.mapDefault(servlet);
      return this;
    }

    /**
     * Maps the exact path to the specified filter.
     * 
     * @param exactPath
     *          exact path
     * @param filter
     *          filter
     * @return this builder
     */
    public PathMapServletBuilder mapExact(Path exactPath,
                                          Filter filter) {
      filterMap.mapExact(exactPath, filter);
      return this;
    }

    /**
     * Maps the prefix to the specified filter.
     * 
     * @param prefix
     *          prefix
     * @param filter
     *          filter
     * @return this builder
     */
    public PathMapServletBuilder mapPrefix(Path prefix,
                                           Filter filter) {
      filterMap.mapPrefix(prefix, filter);
      return this;
    }

    /**
     * Maps the suffix to the specified filter.
     * 
     * @param suffix
     *          suffix
     * @param filter
     *          filter
     * @return this builder
     */
    public PathMapServletBuilder mapSuffix(Path suffix,
                                           Filter filter) {
      filterMap.mapSuffix(suffix, filter);
      return this;
    }

    /**
     * Returns the built path filter servlet. This will clone the internal path maps.
     * 
     * @return path filter servlet
     */
    public PathMapServlet build() {
      PathMapServlet pathMapServlet = new PathMapServlet();
      // Both maps are cloned, so later mapping calls on this builder do not alter a servlet
      // already built.
      pathMapServlet.servletMap = servletMap.clone();
      pathMapServlet.filterMap = filterMap.clone();
      pathMapServlet.container = new ServletAndFilterContainer();
      // The builder's maps hold the same entries as the clones at this point. Servlets and filters
      // share one container, so a single init and destroy covers them all. getFilters has already
      // removed duplicate filters.
      pathMapServlet.container.addAll(servletMap.getServlets());
      pathMapServlet.container.addAll(filterMap.getFilters());
      return pathMapServlet;
    }
  }

  /**
   * Adds {@code HttpServletRequestWrapper} wrapper to include servlet/path info.
   */
  private static class ServletMatchRequest extends HttpServletRequestWrapper {

    private final ServletPathMap.Match servletMatch;

    public ServletMatchRequest(ServletPathMap.Match servletMatch,
                               HttpServletRequest request) {
      super(request);
      this.servletMatch = Objects.nonNull(servletMatch);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getServletPath() {
      // A match on "docs" gives "/docs". A match on the root prefix gives "" when path info follows,
      // so that the servlet path and path info join to the request path.
      Path servletPath = servletMatch.getServletPath();
      if (servletPath.isEmpty() && !servletMatch.getPathInfo().isEmpty()) {
        return "";
      }
      return "/" + servletPath.trim().toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPathInfo() {
      Path pathInfo = servletMatch.getPathInfo();
      // Follows the servlet API, which reports no extra path as null rather than as an empty
      // string.
      if (pathInfo.isEmpty()) {
        return null;
      }
      return "/" + pathInfo.trim().toString();
    }
  }

  /**
   * Set only by the builder. The constructor is private, so every instance has all three fields.
   */
  private ServletPathMap servletMap;

  private FilterPathMap filterMap;

  private ServletAndFilterContainer container;

  private PathMapServlet() {
  }

  /**
   * Returns a path map builder.
   * 
   * @return path map builder
   */
  @BuilderFactory
  public static PathMapServletBuilder newBuilder() {
    return new PathMapServletBuilder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void init() throws ServletException {
    // HttpServlet's init(ServletConfig) stores the config before it calls this method, so
    // getServletConfig() is already available here.
    container.init(getServletConfig().getServletContext());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() {
    container.destroy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void service(HttpServletRequest request,
                         HttpServletResponse response) throws ServletException, IOException {

    HttpServletRequest currentRequest = request;

    // Matching uses the incoming path info, the part below where this servlet is mapped. Null
    // becomes the empty path.
    Path path = EmbeddedUtil.splitRequestPath(currentRequest.getPathInfo());
    ServletPathMap.Match servletMatch = servletMap.getMatch(path);
    Servlet servlet = null;
    // Filters are matched on the same path, independently of the servlet match. They still run
    // when no servlet matches, and the chain then ends without output.
    List<Filter> filters = filterMap.getMatches(path);
    if (servletMatch != null) {
      servlet = servletMatch.getServlet();
    }
    FilterChain chain = EmbeddedUtil.chain(servlet, filters);
    // The wrapper is made only for a servlet match and passed in at the head of the chain. Filters
    // therefore see the same servlet path and path info as the servlet. Without a match the
    // request goes through unchanged.
    if (servletMatch != null) {
      currentRequest = new ServletMatchRequest(servletMatch, currentRequest);
    }
    chain.doFilter(currentRequest, response);

  }
}
