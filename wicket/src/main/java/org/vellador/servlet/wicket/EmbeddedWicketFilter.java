/*
 * Wicket filter that serves an application instance passed in at construction rather than one
 * Wicket would create, mounted under a given path prefix. On init it builds a wildcard URL pattern
 * from the prefix. It passes that pattern to WicketFilter as the filterMappingUrlPattern init
 * parameter, placed over the container's config, so Wicket can tell which part of each request
 * path belongs to it.
 */
package org.vellador.servlet.wicket;

import java.util.Collections;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.apache.wicket.protocol.http.IWebApplicationFactory;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.protocol.http.WicketFilter;
import org.vellador.servlet.embedded.ServletAndFilterConfig;
import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;

/**
 * This is like {@link EmbeddedWicketServlet}, except based on a filter.
 */
public class EmbeddedWicketFilter extends WicketFilter {
    private final WebApplication webApplication;
    private final Path prefixPath;

    public EmbeddedWicketFilter(WebApplication webApplication, Path prefixPath) {
        this.webApplication = Objects.nonNull(webApplication);
        this.prefixPath = Objects.nonNull(prefixPath);
    }

    public WebApplication getWebApplication() {
        return webApplication;
    }

    public Path getPrefixPath() {
        return prefixPath;
    }

    public void init(FilterConfig config) throws ServletException {
        String prefixPathPattern = getPrefixPathPattern();
        // WicketFilter reads this parameter to derive its filter path, and the singleton map
        // supplies only this one override.
        Map<String, String> initParamMap = Collections.singletonMap("filterMappingUrlPattern", prefixPathPattern);
        super.init(ServletAndFilterConfig.overrideInitParameters(config, initParamMap));
    }

    private String getPrefixPathPattern() {
        // Joins an empty path, the trimmed prefix and a trailing wildcard segment, then renders
        // the result as the pattern string.
        return new Path("").concat(prefixPath.trim()).concat(new Path("*")).toString();
    }

    /**
     * Every call returns the same held instance, so the filter uses it rather than creating an
     * application itself.
     */
    protected IWebApplicationFactory getApplicationFactory() {
        return new IWebApplicationFactory() {
            public WebApplication createApplication(final WicketFilter aWicketFilter) {
                return webApplication;
            }
        };
    }
}
