/*
 * Checks that a FindClient with an empty app set and a controller supplier that returns null shows
 * a modal message reporting no match. The search runs on its own thread while the test thread
 * polls the event thread for a showing dialog. The test then reads the dialog's message, closes it
 * and waits for the search to end.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import static org.junit.Assert.assertEquals;

import com.mathworks.widgets.find.FindEvent;

import java.awt.Window;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FindClientTest {

    @Test
    public void withNoControllerASearchReportsNothingFound() throws Exception {
        FindClient client = new FindClient(new EmptyFindAppSet(), () -> null);
        // The message box is modal, so the search runs off the test thread until it is closed.
        FutureTask<Void> search = new FutureTask<>(() -> client.findForward(new FindEvent(this, "five", 0)), null);
        new Thread(search).start();

        JDialog[] dialog = new JDialog[1];
        // Polls up to 200 times at 50 ms intervals, about ten seconds, and stops early once a
        // dialog is showing or the search has ended.
        for (int i = 0; i < 200 && dialog[0] == null && !search.isDone(); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        dialog[0] = (JDialog) window;
                    }
                }
            });
        }
        // Without a dialog, get() reports what the search threw.
        if (dialog[0] == null) {
            search.get(1, TimeUnit.SECONDS);
        }
        // The option pane is the first child of the dialog's content pane.
        JOptionPane pane = (JOptionPane) dialog[0].getContentPane().getComponent(0);
        assertEquals("No match found for five.", pane.getMessage());
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
        // Closing the dialog lets findForward return, so the task ends within the timeout.
        search.get(10, TimeUnit.SECONDS);
    }
}
