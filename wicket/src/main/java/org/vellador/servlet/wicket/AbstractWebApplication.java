/*
 * Base Wicket application that runs in deployment mode and, if a subclass supplies a Guice
 * injector, injects dependencies into each component as it is created.
 */
package org.vellador.servlet.wicket;

import com.google.inject.Injector;

import org.apache.wicket.guice.GuiceComponentInjector;
import org.apache.wicket.protocol.http.WebApplication;

public abstract class AbstractWebApplication extends WebApplication {

    protected void init() {
        Injector injector = getInjector();
        if (injector != null) {
            addComponentInstantiationListener(new GuiceComponentInjector(this, injector));
        }

        super.init();
    }

    /**
     * Returns null here, so no injection listener is added unless a subclass overrides this.
     */
    protected Injector getInjector() {
        return null;
    }

    public String getConfigurationType() {
        return "deployment";
    }
}
