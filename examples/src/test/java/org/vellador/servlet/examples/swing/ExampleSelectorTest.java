/*
 * Drives ExampleSelector with a one-entry list and a synthetic mouse click, then checks what
 * happens to the shared Console when the chosen example's main returns normally or throws. click
 * builds and shows the selector, fires the click on the event dispatch thread and expects the
 * selector to be disposed afterwards. The RAN latch shows that FineExample's main ran. The failing
 * case polls the open windows for a dialog titled "Error", checks its message, closes it and waits
 * for the Console to be disposed.
 */
package org.vellador.servlet.examples.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ExampleSelectorTest {

  /**
   * Counted down once by FineExample.main, so a wait on it ends only after that main has run.
   */
  private static final CountDownLatch RAN = new CountDownLatch(1);

  public static class FineExample {
    public static void main(String[] args) {
      RAN.countDown();
    }
  }

  public static class FailingExample {
    public static void main(String[] args) {
      throw new IllegalStateException("example failed");
    }
  }

  private static void click(Class<?> example) throws Exception {
    // Both tests pass the same Console singleton, so visibility and title left by one test are
    // still there in the next.
    final ExampleSelector selector = new ExampleSelector(Arrays.<Class<?>> asList(example), Console.getInstance());
    selector.setVisible(true);
    // Assumes the list is the selector's first content component and that each entry is shown by
    // its class's full name.
    final JList list = (JList) selector.getContentPane().getComponent(0);
    assertEquals(example.getName(), list.getModel().getElementAt(0).toString());
    SwingUtilities.invokeAndWait(() -> {
      list.setSelectedIndex(0);
      // Selects row 0, then sends a single MOUSE_CLICKED at (5,5); doing this inside invokeAndWait
      // means the click handler has run before the next assertion.
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
    });
    // isDisplayable false means the selector was disposed, not only hidden.
    assertFalse(selector.isDisplayable());
  }

  @Test
  public void clickRunsTheExampleWithTheConsoleTitledByIt() throws Exception {
    click(FineExample.class);
    // main may run on another thread, so the test waits up to ten seconds for the latch instead of
    // checking at once.
    assertTrue(RAN.await(10, TimeUnit.SECONDS));
    assertTrue(Console.getInstance().isVisible());
    // The console title is expected to be the simple class name, not the full name shown in the
    // list.
    assertEquals("FineExample", Console.getInstance().getTitle());
  }

  @Test
  public void failingExampleShowsTheErrorDialogAndClosesTheConsole() throws Exception {
    click(FailingExample.class);
    // Polls up to 100 times at 100 ms intervals, about ten seconds, for the error dialog to show.
    for (int i = 0; i < 100; i++) {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing() && "Error".equals(((JDialog) window).getTitle())) {
          JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
          assertEquals("example failed", pane.getMessage());
          SwingUtilities.invokeAndWait(window::dispose);
          // Once the dialog is closed the console is expected to be disposed; this waits up to 100
          // steps of 50 ms for that.
          for (int j = 0; j < 100 && Console.getInstance().isDisplayable(); j++) {
            Thread.sleep(50);
          }
          assertFalse(Console.getInstance().isDisplayable());
          return;
        }
      }
      Thread.sleep(100);
    }
    fail("no error dialog");
  }
}
