/*
 * Drives the example two-way text merge window through Swing. Each test opens the window on two
 * temporary files, waits for the filtered comparison to finish, and then reads or acts on the left
 * and right trees and the target table, found by component name. Every Swing read goes through
 * onEdt, which runs it on the event thread and returns its value. Every wait goes through waitFor,
 * which polls a condition on that thread every 50 ms for up to ten seconds. closeWindow disposes
 * the frame first and then the services.
 */
package com.mathworks.comparisons.gui.hierarchical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.mathworks.comparisons.examples.textmerge.TextMergeWindow;
import com.mathworks.comparisons.main.BasicComparisonServiceSet;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.util.Side;
import com.mathworks.widgets.find.FindEvent;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The hierarchical window as the example text merge opens it, for "one two three four" merged
 * with "one three FOUR five".
 */
public class HierarchicalUITest {
    /**
     * The target text joins lines with the platform separator, so the expected target strings are
     * built with it too.
     */
    private static final String NL = System.lineSeparator();

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    private ComparisonServiceSet fServices;
    private TextMergeWindow<?> fWindow;
    private JFrame fFrame;

    @Before
    public void openWindow() throws Exception {
        File left = fFolder.newFile("left.txt");
        File right = fFolder.newFile("right.txt");
        Files.writeString(left.toPath(), "one\ntwo\nthree\nfour");
        Files.writeString(right.toPath(), "one\nthree\nFOUR\nfive");
        // The services are rooted at the temporary folder and are disposed in closeWindow.
        fServices = new BasicComparisonServiceSet(fFolder.getRoot());
        fWindow = TextMergeWindow.twoWay(left, right, fServices);
        // The frame is built and shown on the event thread; invokeAndWait returns only after it
        // has been made visible.
        SwingUtilities.invokeAndWait(() -> {
            fFrame = new JFrame();
            fFrame.add(fWindow.getComponent());
            fFrame.setSize(1000, 700);
            fFrame.setVisible(true);
        });
        fWindow.startMerge();
        // Merge mode shows the comparison filtered.
        waitFor(() -> ((JComponent) fWindow.getComponent().getComponent(1)).getClientProperty("ComparisonFinished") != null);
    }

    @After
    public void closeWindow() throws Exception {
        // The frame is disposed on the event thread before the services are disposed.
        SwingUtilities.invokeAndWait(fFrame::dispose);
        fServices.dispose();
    }

    @Test
    public void twoWayMergeShowsBothSideTreesWithChangesColoured() throws Exception {
        // Rows align the two sides, and a blank entry is a row where that side has no line: two is
        // left-only, five is right-only, and four and FOUR sit on separate rows.
        assertEquals(Arrays.asList("one", "two", "three", "", "four", ""), onEdt(() -> texts(tree("left"))));
        assertEquals(Arrays.asList("one", "", "three", "FOUR", "", "five"), onEdt(() -> texts(tree("right"))));

        // Row 0 (one) is unchanged, so its background is the reference; left row 2 (three) must
        // match it, while left row 1 (two) and right row 3 (FOUR) must differ.
        Object unchanged = onEdt(() -> background(tree("left"), 0));
        assertEquals(unchanged, onEdt(() -> background(tree("left"), 2)));
        assertNotEquals(unchanged, onEdt(() -> background(tree("left"), 1)));
        assertNotEquals(unchanged, onEdt(() -> background(tree("right"), 3)));
    }

    @Test
    public void mergeChoiceClickedInTargetTableChangesTargetAndMetrics() throws Exception {
        // Before any choice the target matches the right file's lines, and no left choice has been
        // counted yet.
        assertEquals("one" + NL + "three" + NL + "FOUR" + NL + "five", fWindow.getTargetText());
        MergeMetrics metrics = fWindow.getComparison().getResult().get().getMergeMetrics();
        assertEquals(0, metrics.countResolvedMergeables(Side.LEFT));

        // Row 1 is "two", column 1 the left side's choice: the editor the table opens under the
        // mouse holds the radio button the user clicks.
        SwingUtilities.invokeAndWait(() -> {
            // editCellAt installs the cell editor as a mouse press would, so the radio button
            // found inside it can be clicked on row 1 (two), column 1.
            target().editCellAt(1, 1);
            find((Container) target().getEditorComponent(), JRadioButton.class).doClick();
        });

        // The target may update after the click returns, so the test waits for two to appear
        // before reading the full text.
        waitFor(() -> fWindow.getTargetText().contains("two"));
        assertEquals("one" + NL + "two" + NL + "three" + NL + "FOUR" + NL + "five", fWindow.getTargetText());
        // The metrics object read before the click now counts one left choice, so it reflects
        // later choices.
        assertEquals(1, metrics.countResolvedMergeables(Side.LEFT));
    }

    @Test
    public void nextPreviousAndFindMoveTheCurrentLocation() throws Exception {
        // step(true) moves to the next difference, first row 1 (two) and then row 3 (FOUR); the
        // side trees follow, as checked on the left tree at row 1 and the right tree at row 3.
        fWindow.step(true);
        waitFor(() -> target().getSelectedRow() == 1);
        assertEquals(1, (int) onEdt(() -> tree("left").getLeadSelectionRow()));
        fWindow.step(true);
        waitFor(() -> target().getSelectedRow() == 3);
        assertEquals(3, (int) onEdt(() -> tree("right").getLeadSelectionRow()));
        // step(false) goes back from row 3 to row 1.
        fWindow.step(false);
        waitFor(() -> target().getSelectedRow() == 1);

        // A forward search for five without match case lands on row 5, the right-only last line.
        fWindow.getFindClient().findForward(new FindEvent(this, "five", 0));
        waitFor(() -> target().getSelectedRow() == 5);
        // Searching back from row 5 for a capital O with match case skips the lower-case four on
        // row 4 and finds FOUR on row 3.
        fWindow.getFindClient().findBack(new FindEvent(this, "O", FindEvent.MATCH_CASE));
        waitFor(() -> target().getSelectedRow() == 3);
    }

    @Test
    public void filterChangeReRootsTreesAndKeepsSelection() throws Exception {
        // FOUR is selected first, so the filter change has a selection to keep.
        fWindow.getFindClient().findForward(new FindEvent(this, "FOUR", FindEvent.MATCH_CASE));
        waitFor(() -> tree("right").getLeadSelectionRow() == 3);

        fWindow.getFilter().set(TextMergeWindow.CHANGES_ONLY);
        // Changes only drops the two unchanged rows, one and three, leaving four of the six rows.
        waitFor(() -> target().getRowCount() == 4);
        assertEquals(Arrays.asList("two", "", "four", ""), onEdt(() -> texts(tree("left"))));
        assertEquals(Arrays.asList("", "FOUR", "", "five"), onEdt(() -> texts(tree("right"))));
        // The selection follows FOUR to its new row 1 in both the right tree and the target.
        waitFor(() -> tree("right").getLeadSelectionRow() == 1 && target().getSelectedRow() == 1);

        fWindow.getFilter().set(TextMergeWindow.ALL);
        // Back to all rows, FOUR returns to row 3 and the table has six rows again.
        waitFor(() -> target().getRowCount() == 6 && tree("right").getLeadSelectionRow() == 3);
    }

    private JTree tree(String side) {
        // Side trees are found by name: "left" gives leftTree and "right" gives rightTree.
        return find(fFrame, JTree.class, side + "Tree");
    }

    private JTable target() {
        // The target view is a JTable named targetTree.
        return find(fFrame, JTable.class, "targetTree");
    }

    private static List<String> texts(JTree tree) {
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < tree.getRowCount(); row++) {
            // A line the side lacks is a blank row.
            JComponent text = find(renderer(tree, row), JComponent.class, TreeCellComponent.TEXT_COMPONENT_NAME);
            // The row text is read from the tooltip of the named text component.
            texts.add(text == null ? "" : text.getToolTipText());
        }
        return texts;
    }

    private static Object background(JTree tree, int row) {
        // Compares the cell component's XMLBackgroundColor client property rather than painted
        // pixels; equal values mean the same colouring.
        return find(renderer(tree, row), JComponent.class, "treeCellComponent").getClientProperty("XMLBackgroundColor");
    }

    private static Container renderer(JTree tree, int row) {
        // Renders the row as an unselected, unfocused, collapsed leaf, so a selection made by
        // earlier steps does not change what is read.
        return (Container) tree.getCellRenderer().getTreeCellRendererComponent(tree,
                tree.getPathForRow(row).getLastPathComponent(), false, false, true, row, false);
    }

    private static <C> C find(Container container, Class<C> type) {
        return find(container, type, null);
    }

    /**
     * A depth-first search that checks the component itself before its children and returns the
     * first match; a null name matches any name, and null is returned when nothing matches.
     */
    private static <C> C find(Component component, Class<C> type, String name) {
        if (type.isInstance(component) && (name == null || name.equals(component.getName()))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                C found = find(child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <V> V onEdt(Callable<V> callable) throws Exception {
        AtomicReference<V> value = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                value.set(callable.call());
            } catch (Exception e) {
                // Checked exceptions are wrapped so they can leave the Runnable; invokeAndWait
                // then reports them as an InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        return value.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds; the condition is polled again every 50 ms, and fail ends
        // the test once the deadline has passed.
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(() -> {
            try {
                return condition.call();
            } catch (RuntimeException e) {
                // A runtime exception in the condition, such as a null component that is not yet
                // built, counts as not yet true.
                return false;
            }
        })) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }
}
