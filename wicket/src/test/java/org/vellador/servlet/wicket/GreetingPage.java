/*
 * Renders one label showing the injected Greeting's text, or "no injector" while the field stays
 * null.
 */
package org.vellador.servlet.wicket;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;

import com.google.inject.Inject;

/** Shows the injected greeting, or "no injector". */
public class GreetingPage extends WebPage {

  public interface Greeting {
    String text();
  }

  @Inject
  private Greeting greeting;

  public GreetingPage() {
    // The field is read in the constructor, so injection must happen before this body runs.
    add(new Label("greeting", greeting == null ? "no injector" : greeting.text()));
  }
}
