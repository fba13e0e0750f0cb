/*
 * Result of ServletMap.getMatch: the chosen servlet plus the request path split into servlet path
 * and path info, which PathMapServlet's request wrapper reports. There are no setters, so a match
 * keeps the values it was built with.
 */
package org.vellador.servlet.pathmap;

import static org.vellador.util.lang.Objects.nonNull;

import javax.servlet.Servlet;

import org.vellador.util.lang.Path;

class ServletMatch {
    private Servlet servlet;
    private Path servletPath;
    private Path pathInfo;

    protected ServletMatch(Servlet servlet, Path servletPath, Path pathInfo) {
        this.servlet = nonNull(servlet);
        this.servletPath = nonNull(servletPath);
        this.pathInfo = nonNull(pathInfo);
    }

    public Servlet getServlet() {
        return servlet;
    }

    public Path getServletPath() {
        return servletPath;
    }

    public Path getPathInfo() {
        return pathInfo;
    }
}
