/*
 * Turns a DynamicFilter and a ServletContext into a FilterConfig. The filter name is the filter's
 * toString, and the init parameters come from the map that getInitParamMap returns when the
 * constructor runs.
 */
package org.vellador.servlet.dynamic;

import static org.vellador.util.lang.Objects.nonNull;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

public class DynamicFilterConfig implements FilterConfig {
    private final DynamicFilter dynamicFilter;
    private final ServletContext servletContext;
    private final Map<String, String> initParamMap;

    public DynamicFilterConfig(DynamicFilter dynamicFilter, ServletContext servletContext) {
        this.dynamicFilter = nonNull(dynamicFilter);
        this.servletContext = nonNull(servletContext);
        this.initParamMap = nonNull(dynamicFilter.getInitParamMap());
    }

    public String getFilterName() {
        return dynamicFilter.toString();
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public Enumeration<String> getInitParameterNames() {
        // Parameter names are the map's keys; an empty map gives an empty enumeration.
        return Collections.enumeration(initParamMap.keySet());
    }

    public String getInitParameter(String name) {
        // A name absent from the map gives null, as FilterConfig.getInitParameter does for an
        // unknown parameter.
        return initParamMap.get(nonNull(name));
    }
}
