package org.vellador.servlet.embedded;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.vellador.util.lang.Objects;

/**
 * Configuration that serves both servlets and filters.
 */
public class ServletAndFilterConfig implements ServletConfig, FilterConfig {

  private final String name;

  private final ServletContext servletContext;

  private final Map<String, String> initParamMap;

  /**
   * Constructs a configuration.
   * 
   * @param name
   *          servlet or filter name
   * @param servletContext
   *          servlet context
   * @param initParamMap
   *          init parameters, kept as given
   */
  public ServletAndFilterConfig(String name,
                                ServletContext servletContext,
                                Map<String, String> initParamMap) {
    this.name = Objects.nonNull(name);
    this.servletContext = Objects.nonNull(servletContext);
    this.initParamMap = Objects.nonNull(initParamMap);
  }

  /**
   * Returns a configuration with the name and context of the specified one, and its init parameters
   * with the specified ones put over them.
   * 
   * @param config
   *          filter configuration
   * @param initParamMap
   *          init parameters that take precedence
   * @return new configuration
   */
  public static ServletAndFilterConfig overrideInitParameters(FilterConfig config,
                                                              Map<String, String> initParamMap) {
    Map<String, String> params = new HashMap<String, String>();
    for (Enumeration<?> names = config.getInitParameterNames(); names.hasMoreElements();) {
      String paramName = (String) names.nextElement();
      params.put(paramName, config.getInitParameter(paramName));
    }
    params.putAll(initParamMap);
    return new ServletAndFilterConfig(config.getFilterName(), config.getServletContext(), params);
  }

  public String getServletName() {
    return name;
  }

  public String getFilterName() {
    return name;
  }

  public ServletContext getServletContext() {
    return servletContext;
  }

  public String getInitParameter(String name) {
    return initParamMap.get(name);
  }

  public Enumeration<String> getInitParameterNames() {
    return Collections.enumeration(initParamMap.keySet());
  }
}
