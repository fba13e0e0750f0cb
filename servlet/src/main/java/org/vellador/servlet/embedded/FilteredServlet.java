package org.vellador.servlet.embedded;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.vellador.util.lang.Builder;
import org.vellador.util.lang.BuilderFactory;
import org.vellador.util.lang.Objects;

/**
 * Wraps a servlet with zero or more servlet filters.
 * <p>
 * The servlet and filters are chained in the order they are added. If no servlet is added, the last servlet filter
 * ends the chain.
 */
public class FilteredServlet implements Servlet {

  /**
   * Builds a filtered servlet.
   */
  public static class FilteredServletBuilder implements Builder {

    /**
     * Stays null unless setServlet is called. The chain then ends in EMPTY_CHAIN, and the last
     * filter ends processing.
     */
    private Servlet servlet;

    private final List<Filter> filters = new ArrayList<Filter>();

    private FilteredServletBuilder() {
    }

    /**
     * Sets the servlet.
     * 
     * @param servlet
     *          servlet
     * @return this builder
     */
    public FilteredServletBuilder setServlet(Servlet servlet) {
      this.servlet = Objects.nonNull(servlet);
      return this;
    }

    /**
     * Adds a filter.
     * 
     * @param filter
     *          filter
     * @return this builder
     */
    public FilteredServletBuilder addFilter(Filter filter) {
      filters.add(Objects.nonNull(filter));
      return this;
    }

    /**
     * Returns the built filter servlet.
     */
    public FilteredServlet build() {
      FilteredServlet filteredServlet = new FilteredServlet();
      filteredServlet.container = new ServletAndFilterContainer();
      // Only a servlet that was set is registered, so the container never receives null.
      if (servlet != null) {
        filteredServlet.servlet = servlet;
        filteredServlet.container.add(servlet);
      }
      // Copied so filters added to this builder after build() do not change the built servlet. The
      // builder can be used again.
      filteredServlet.filters = new ArrayList<Filter>(filters);
      filteredServlet.container.addAll(filters);
      return filteredServlet;
    }
  }

  private Servlet servlet;

  private List<Filter> filters;

  private ServletAndFilterContainer container;

  private ServletConfig servletConfig;

  private FilteredServlet() {
  }

  /**
   * Returns a {@code FilteredServletBuilder} for constructing filtered servlets.
   * 
   * @return filter servlet builder
   */
  @BuilderFactory
  public static FilteredServletBuilder newBuilder() {
    return new FilteredServletBuilder();
  }

  @Override
  public void init(ServletConfig servletConfig) throws ServletException {
    this.servletConfig = servletConfig;
    // The container exists only on instances made by build(), which the private constructor
    // enforces.
    container.init(servletConfig.getServletContext());
  }

  @Override
  public void destroy() {
    container.destroy();
  }

  @Override
  public ServletConfig getServletConfig() {
    return servletConfig;
  }

  @Override
  public String getServletInfo() {
    return toString();
  }

  @Override
  public void service(ServletRequest request,
                      ServletResponse response) throws ServletException, IOException {
    // A fresh chain is built for every request from the fixed servlet and filter list. The servlet
    // always runs last, after the filters in the order they were added.
    EmbeddedUtil.chain(servlet, filters).doFilter(request, response);
  }
}
