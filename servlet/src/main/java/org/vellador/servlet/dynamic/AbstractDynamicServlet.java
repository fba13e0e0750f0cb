/*
 * Servlet counterpart of the filter wrapper: newServletImpl supplies the real servlet, which is
 * created and initialized on the first init call or the first request. Its DynamicServletConfig
 * carries this object's init parameters. The config is kept so getServletConfig returns the same
 * one handed to the wrapped servlet; it is null before init and after destroy. Lifecycle and
 * service methods synchronize on this instance, so one instance services one request at a time.
 */
package org.vellador.servlet.dynamic;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.vellador.servlet.util.ServletUtil;

public abstract class AbstractDynamicServlet implements DynamicServlet {
    private Servlet servletImpl;
    private ServletConfig config;

    public String getServletInfo() {
        // Reuses toString, which DynamicServletConfig also uses as the servlet name.
        return toString();
    }

    public final synchronized void init(ServletConfig config) throws ServletException {
        init(config.getServletContext());
    }

    public synchronized void init(ServletContext servletContext) throws ServletException {
        if (servletImpl == null) {
            servletImpl = newServletImpl();
            config = new DynamicServletConfig(this, servletContext);
            servletImpl.init(config);
        }
    }

    protected abstract Servlet newServletImpl();

    public Map<String, String> getInitParamMap() {
        return Collections.emptyMap();
    }

    public synchronized void destroy() {
        if (servletImpl != null) {
            servletImpl.destroy();
            servletImpl = null;
            // Clearing config together with the servlet keeps getServletConfig from returning the
            // config of a destroyed servlet.
            config = null;
        }
    }

    public synchronized ServletConfig getServletConfig() {
        return config;
    }

    public synchronized void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
        if (servletImpl == null) {
            HttpServletRequest httpRequest = ServletUtil.httpRequest(request);
            // When the container skipped init, the context is reached through the session, which
            // getSession() creates if the request has none.
            init(httpRequest.getSession().getServletContext());
        }
        servletImpl.service(request, response);
    }

}
