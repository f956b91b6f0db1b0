/*
 * Checks that a change in one row's combo box resolves that row's state, even when the editor has
 * been reused for another row before the resolution runs. A single-thread executor is passed to
 * SwingUIServiceSet as the user-action executor. It is kept busy by a task blocked on a latch, so
 * the resolution waits in its queue while the editor is reconfigured on the event thread.
 * Releasing the latch and draining the executor lets the queued work run before the recorded calls
 * are checked.
 */
package com.mathworks.comparisons.gui.hierarchical.useraction;

import static org.junit.Assert.assertEquals;

import com.mathworks.comparisons.gui.hierarchical.util.SwingUIServiceSet;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UserActionCellEditorTest {

    @Test
    public void theRowChangedInTheComboIsResolvedEvenIfTheEditorHasMovedOn() throws Exception {
        // Callbacks append from the executor thread, and the test thread reads the list
        // afterwards. The list is synchronized, so neither side needs other locking.
        List<String> resolved = Collections.synchronizedList(new ArrayList<String>());
        // Each state's callback records its own name and the boolean it receives, so the assertion
        // can tell which row was resolved and to what value.
        UserActionDiffState first = new UserActionDiffState(UserActionDiffType.CONFLICTED, false, b -> resolved.add("first " + b));
        UserActionDiffState second = new UserActionDiffState(UserActionDiffType.CONFLICTED, false, b -> resolved.add("second " + b));
        // The user action thread is busy, so the resolution waits in its queue.
        ExecutorService userActions = Executors.newSingleThreadExecutor();
        CountDownLatch busy = new CountDownLatch(1);
        userActions.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        // The editor is created and driven on the event thread, as Swing components require.
        SwingUtilities.invokeAndWait(() -> {
            UserActionCellEditor editor = new UserActionCellEditor(new SwingUIServiceSet(null, null, userActions));
            // No table is passed. The returned component is searched for its combo box.
            Container cell = (Container) editor.getTableCellEditorComponent(null, first, false, 0, 0);
            // Selecting true queues the resolution for the first row behind the blocked task.
            comboIn(cell).setSelectedItem(true);
            // The mouse moves on to the next row before the queued resolution runs.
            editor.getTableCellEditorComponent(null, second, false, 1, 0);
        });
        // Releasing the latch lets the queued resolution run. Shutdown plus awaitTermination then
        // wait up to 10 seconds for it to finish before the list is read.
        busy.countDown();
        userActions.shutdown();
        userActions.awaitTermination(10, TimeUnit.SECONDS);

        // Exactly one entry is expected: the first row received true, and the second row's
        // callback never ran.
        assertEquals(Collections.singletonList("first true"), resolved);
    }

    /**
     * Looks only at direct children and returns the first JComboBox among them, or null if there
     * is none.
     */
    private static JComboBox<?> comboIn(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JComboBox) {
                return (JComboBox<?>) child;
            }
        }
        return null;
    }
}
