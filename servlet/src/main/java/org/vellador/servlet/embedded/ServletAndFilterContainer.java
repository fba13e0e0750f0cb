package org.vellador.servlet.embedded;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.vellador.util.lang.Objects;

/**
 * Holds servlets and filters, each once, and initializes and destroys them together.
 */
class ServletAndFilterContainer {

  private final Set<Object> members = new LinkedHashSet<Object>();

  /**
   * Adds a servlet.
   * 
   * @param servlet
   *          servlet
   */
  public void add(Servlet servlet) {
    members.add(Objects.nonNull(servlet));
  }

  /**
   * Adds servlets or filters.
   * 
   * @param servletsOrFilters
   *          servlets or filters
   */
  public void addAll(Collection<?> servletsOrFilters) {
    members.addAll(servletsOrFilters);
  }

  /**
   * Initializes each member with a configuration named by its {@code toString}, with no init
   * parameters.
   * 
   * @param servletContext
   *          servlet context
   * @throws ServletException
   *           if a member fails to initialize
   */
  public void init(ServletContext servletContext) throws ServletException {
    for (Object member : members) {
      ServletAndFilterConfig config = new ServletAndFilterConfig(member.toString(),
                                                                 servletContext,
                                                                 Collections.<String, String> emptyMap());
      if (member instanceof Servlet) {
        ((Servlet) member).init(config);
      }
      if (member instanceof Filter) {
        ((Filter) member).init(config);
      }
    }
  }

  /**
   * Destroys each member.
   */
  public void destroy() {
    for (Object member : members) {
      if (member instanceof Servlet) {
        ((Servlet) member).destroy();
      }
      if (member instanceof Filter) {
        ((Filter) member).destroy();
      }
    }
  }
}
