/*
 * Checks that messages logged through SLF4J reach the examples' Console window, formatted and
 * prefixed with their level. consoleText is shared with ExamplesTest: it waits for pending
 * appends, then reads the console's text area.
 */
package org.slf4j.impl;

import static org.junit.Assert.assertTrue;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.vellador.servlet.examples.swing.Console;

public class StaticLoggerBinderTest {

  /** Returns the console's text once the lines appended so far are in. */
  public static String consoleText() throws Exception {
    // Console.appendText queues each append with invokeLater, so an empty invokeAndWait runs only
    // after the appends already queued, and the text read below includes them.
    SwingUtilities.invokeAndWait(() -> {
    });
    // Relies on the Console constructor having added the scroll pane as the content pane's first
    // component.
    JScrollPane scrollPane = (JScrollPane) Console.getInstance().getContentPane().getComponent(0);
    return ((JTextArea) scrollPane.getViewport().getView()).getText();
  }

  @Test
  public void writesFormattedMessagesToTheConsoleWithTheirLevel() throws Exception {
    LoggerFactory.getLogger("test").info("Serving {} on port {}", "site", 8080);
    LoggerFactory.getLogger("test").warn("Low on {}", "space");
    LoggerFactory.getLogger("test").error("Request failed", new IllegalStateException());
    String text = consoleText();
    // Checks use contains, so the order of the three lines is not tested; the error line adds ": "
    // and the throwable's toString after the message.
    assertTrue(text.contains("Error: Request failed: java.lang.IllegalStateException\n"));
    assertTrue(text.contains("Info: Serving site on port 8080\n"));
    assertTrue(text.contains("Warn: Low on space\n"));
  }
}
