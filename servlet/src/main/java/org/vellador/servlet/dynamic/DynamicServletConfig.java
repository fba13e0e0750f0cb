/*
 * Turns a DynamicServlet and a ServletContext into a ServletConfig. The servlet name is the
 * servlet's toString, and the init parameters come from the map that getInitParamMap returns when
 * the constructor runs.
 */
package org.vellador.servlet.dynamic;

import static org.vellador.util.lang.Objects.nonNull;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class DynamicServletConfig implements ServletConfig {
    private final DynamicServlet dynamicServlet;
    private final ServletContext servletContext;
    private final Map<String, String> initParamMap;

    public DynamicServletConfig(DynamicServlet dynamicServlet, ServletContext servletContext) {
        this.dynamicServlet = nonNull(dynamicServlet);
        this.servletContext = nonNull(servletContext);
        this.initParamMap = nonNull(dynamicServlet.getInitParamMap());
    }

    public String getServletName() {
        return dynamicServlet.toString();
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public Enumeration<String> getInitParameterNames() {
        // Parameter names are the map's keys; an empty map gives an empty enumeration.
        return Collections.enumeration(initParamMap.keySet());
    }

    public String getInitParameter(String name) {
        // A name absent from the map gives null, as ServletConfig.getInitParameter does for an
        // unknown parameter.
        return initParamMap.get(nonNull(name));
    }
}
