/*
 * Wicket servlet that serves an application instance supplied at construction. WicketServlet
 * handles requests through a WicketFilter obtained from newWicketFilter. Overriding that factory
 * method to return a filter whose application factory hands back the held instance makes the
 * servlet use it.
 */
package org.vellador.servlet.wicket;

import org.apache.wicket.protocol.http.IWebApplicationFactory;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.protocol.http.WicketFilter;
import org.apache.wicket.protocol.http.WicketServlet;
import org.vellador.util.lang.Objects;

/**
 * Allows embedding of a {@link WebApplication} in a servlet.
 */
public class EmbeddedWicketServlet extends WicketServlet {

    private final WebApplication webApplication;

    public EmbeddedWicketServlet(WebApplication webApplication) {
        this.webApplication = Objects.nonNull(webApplication);
    }

    public WebApplication getWebApplication() {
        return webApplication;
    }

    /**
     * Each filter created here returns the same shared application.
     */
    protected WicketFilter newWicketFilter() {
        return new WicketFilter() {
            protected IWebApplicationFactory getApplicationFactory() {
                return new IWebApplicationFactory() {
                    public WebApplication createApplication(final WicketFilter aWicketFilter) {
                        return webApplication;
                    }
                };
            }
        };
    }

}
