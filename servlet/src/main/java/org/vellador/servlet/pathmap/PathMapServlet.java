/*
 * Dispatches each request by its path info to one servlet and any number of filters registered on
 * this object. service splits the path info, asks ServletMap for the single best servlet and
 * FilterMap for all matching filters. It then builds a FilterChain that runs the filters and ends
 * in the matched servlet. That servlet gets a wrapped request whose getServletPath and getPathInfo
 * reflect the match. Registration and service share one lock, so mappings never change mid-request
 * and requests are handled one at a time.
 */
package org.vellador.servlet.pathmap;

import static org.vellador.util.lang.Objects.nonNull;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.vellador.servlet.dynamic.DynamicServlet;
import org.vellador.servlet.util.ServletUtil;
import org.vellador.util.lang.Path;

public class PathMapServlet extends HttpServlet implements DynamicServlet {
    /**
     * Last link of the chain, which hands the request to the matched servlet.
     */
    private static class ServletMatchFilterChain implements FilterChain {
        private final ServletMatch servletMatch;

        public ServletMatchFilterChain(ServletMatch servletMatch) {
            this.servletMatch = nonNull(servletMatch);
        }

        public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
            // The cast requires the request reaching the end of the chain to be an
            // HttpServletRequest; any other type throws ClassCastException here. Wrapping only at
            // this point means the filters get the request unwrapped.
            ServletMatchRequestWrapper wrapper = new ServletMatchRequestWrapper(servletMatch, (HttpServletRequest) request);
            servletMatch.getServlet().service(wrapper, response);
        }
    }

    private static class ServletMatchRequestWrapper extends HttpServletRequestWrapper {
        private final ServletMatch servletMatch;

        public ServletMatchRequestWrapper(ServletMatch servletMatch, HttpServletRequest request) {
            super(request);
            this.servletMatch = nonNull(servletMatch);
        }

        public String getServletPath() {
            Path servletPath = servletMatch.getServletPath();
            // A match on the root prefix gives "" when path info follows, as the Servlet API does.
            if (servletPath.isEmpty() && !servletMatch.getPathInfo().isEmpty()) {
                return "";
            }
            return "/" + servletPath.trim().toString();
        }

        public String getPathInfo() {
            Path pathInfo = servletMatch.getPathInfo();
            // Empty path info becomes null, which is how HttpServletRequest.getPathInfo reports
            // that there is no extra path.
            if (pathInfo.isEmpty()) {
                return null;
            }
            return "/" + pathInfo.trim().toString();
        }
    }

    /**
     * One link per filter: it calls the filter with the rest of the chain. A filter that never
     * calls chain.doFilter keeps later filters and the servlet from running.
     */
    private static class FilterFilterChain implements FilterChain {
        private final Filter filter;
        private final FilterChain filterChain;

        public FilterFilterChain(Filter filter, FilterChain filterChain) {
            this.filter = nonNull(filter);
            this.filterChain = nonNull(filterChain);
        }

        public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
            filter.doFilter(request, response, filterChain);
        }
    }

    /**
     * End of the chain when no servlet matches and no default is set. Matching filters still run,
     * but nothing is written to the response here.
     */
    private static final FilterChain EMPTY_CHAIN = new FilterChain() {
        public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
        }
    };

    private final ServletMap servletMap = new ServletMap();
    private final FilterMap filterMap = new FilterMap();

    public PathMapServlet() {
    }

    /**
     * Nothing to set up here. Mappings arrive through the add methods, and the container calls
     * HttpServlet's inherited init(ServletConfig).
     */
    public void init(ServletContext servletContext) throws ServletException {
    }

    public Map<String, String> getInitParamMap() {
        return Collections.emptyMap();
    }

    /**
     * An exact path that is already registered replaces the earlier servlet, since ServletMap
     * keeps one servlet per key; the prefix and suffix adds behave the same.
     */
    public synchronized void addExactServlet(Path exactPath, Servlet servlet) {
        servletMap.putExact(exactPath, servlet);
    }

    public synchronized void addPrefixServlet(Path prefix, Servlet servlet) {
        servletMap.putPrefix(prefix, servlet);
    }

    public synchronized void addSuffixServlet(Path suffix, Servlet servlet) {
        servletMap.putSuffix(suffix, servlet);
    }

    /**
     * Passing null removes the default, so unmatched paths reach only EMPTY_CHAIN.
     */
    public synchronized void setDefaultServlet(Servlet servlet) {
        servletMap.setDefault(servlet);
    }

    public synchronized void addExactFilter(Path exactPath, Filter filter) {
        filterMap.putExact(exactPath, filter);
    }

    public synchronized void addPrefixFilter(Path prefix, Filter filter) {
        filterMap.putPrefix(prefix, filter);
    }

    public synchronized void addSuffixFilter(Path suffix, Filter filter) {
        filterMap.putSuffix(suffix, filter);
    }

    /**
     * The lock is held through the whole filter and servlet run. Concurrent requests wait for it,
     * and so do add calls from other threads.
     */
    protected synchronized void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        FilterChain chain = EMPTY_CHAIN;

        // Mapping is keyed on getPathInfo, the part after this servlet's own mapping, not on the
        // full request URI.
        Path path = ServletUtil.splitRequestPath(request.getPathInfo());

        ServletMatch servletMatch = servletMap.getMatch(path);

        if (servletMatch != null) {
            chain = new ServletMatchFilterChain(servletMatch);
        }

        List<Filter> filters = filterMap.getMatches(path);

        if (!filters.isEmpty()) {
            // Wrap from the last filter backwards so the filters run in registration order.
            ListIterator<Filter> filterIter = filters.listIterator(filters.size());

            while (filterIter.hasPrevious()) {
                Filter filter = filterIter.previous();
                // With filters [A, B] and servlet S, the loop first builds B→S, then A→(B→S).
                // Running the chain calls A, which calls B, which calls S.
                chain = new FilterFilterChain(filter, chain);
            }
        }

        chain.doFilter(request, response);
    }

}
