/*
 * A Servlet that can be initialized from a ServletContext alone and that supplies its own init
 * parameters as a map.
 */
package org.vellador.servlet.dynamic;

import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public interface DynamicServlet extends Servlet {
    void init(ServletContext context) throws ServletException;

    Map<String, String> getInitParamMap();
}
