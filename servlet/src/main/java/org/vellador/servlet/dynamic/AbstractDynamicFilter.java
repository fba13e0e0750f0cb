/*
 * Wraps a Filter that subclasses create through newFilterImpl, and defers its creation and init
 * until init is called or the first request arrives. Both init overloads lead into
 * init(ServletContext). It builds a DynamicFilterConfig from this object and the context, so the
 * wrapped filter sees this object's init parameters. After destroy, the next request creates and
 * initializes a fresh filter. Every method here that touches the wrapped filter synchronizes on
 * this instance, so requests through one instance run one at a time.
 */
package org.vellador.servlet.dynamic;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.vellador.servlet.util.ServletUtil;

public abstract class AbstractDynamicFilter implements DynamicFilter {
    private Filter filterImpl;

    public final synchronized void init(FilterConfig config) throws ServletException {
        init(config.getServletContext());
    }

    public synchronized void init(ServletContext servletContext) throws ServletException {
        // The null check makes a repeated init harmless: only the first call after construction or
        // destroy creates a filter.
        if (filterImpl == null) {
            filterImpl = newFilterImpl();
            filterImpl.init(new DynamicFilterConfig(this, servletContext));
        }
    }

    protected abstract Filter newFilterImpl();

    public Map<String, String> getInitParamMap() {
        return Collections.emptyMap();
    }

    public synchronized void destroy() {
        if (filterImpl != null) {
            filterImpl.destroy();
            filterImpl = null;
        }
    }

    public synchronized void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (filterImpl == null) {
            HttpServletRequest httpRequest = ServletUtil.httpRequest(request);
            // This path runs when the container never called init. getSession() creates a session
            // if the request has none, only to reach the ServletContext.
            init(httpRequest.getSession().getServletContext());
        }
        filterImpl.doFilter(request, response, chain);
    }
}
