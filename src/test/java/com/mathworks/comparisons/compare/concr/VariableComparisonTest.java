/*
 * Starts variable comparisons through the host's command line and checks the shown reports by
 * walking the Swing component tree. awaitReport polls every open window on the event dispatch
 * thread until a displayable report's non-empty labels meet a condition, and rows reads the field
 * table the same way. One test compares two structs and drills into a nested struct with a double
 * click; the other names a missing variable and expects the engine's error and an empty table.
 * Each test closes its report so a later awaitReport does not pick up a stale window.
 */
package com.mathworks.comparisons.compare.concr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.comparisons.decorator.variable.StructTableObject;
import com.mathworks.comparisons.decorator.variable.StructTableObject.DiffType;
import com.mathworks.comparisons.gui.report.ComparisonReport;
import com.mathworks.comparisons.main.ComparisonDriver;
import com.mathworks.launcher.HostCalls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VariableComparisonTest {

    @Test
    public void twoStructsListTheirFieldsAndADoubleClickedStructFieldShowsItsComparison() throws Exception {
        // Each variable is given as JSON: x has a, b and struct s, y has a, c and struct s, and p
        // differs inside s.
        HostCalls.run(new String[] {"--variables",
                "x={\"a\":1,\"b\":\"hi\",\"s\":{\"p\":1}}", "y={\"a\":2,\"c\":[1,2],\"s\":{\"p\":2}}"});
        final ComparisonReport report = awaitReport(texts -> texts.contains("x: 1x1 struct"));
        final ComparisonDriver driver = (ComparisonDriver) report.getClientProperty("comparisonDriver");
        assertTrue(driver.getDTClientPlugin() instanceof VariableComparison);
        final JTable table = find((Container) report.getCentralComponent(), JTable.class);
        // The expected rows follow x's field order, with y's added field c last.
        assertEquals(Arrays.asList("a MODIFIED", "b REMOVED", "s MODIFIED", "c ADDED"), rows(table));

        // Row 2 is s; a MOUSE_CLICKED event with click count 2 lands just inside the cell's
        // corner, and is sent on the event dispatch thread as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            final Rectangle cell = table.getCellRect(2, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 1, cell.y + 1, 2, false));
        });
        // Once drilled in, the labels name the nested paths x.s and y.s instead of x and y.
        awaitReport(texts -> texts.equals(Arrays.asList("x.s: 1x1 struct", "y.s: 1x1 struct")));
        assertEquals(Arrays.asList("p MODIFIED"), rows(table));
        // The columns are headed by the compared level.
        assertEquals("y.s", table.getColumnModel().getColumn(2).getHeaderValue());

        driver.setCloseWithoutAsking(true);
        SwingUtilities.invokeAndWait(report::close);
    }

    @Test
    public void aVariableMissingFromTheWorkspaceShowsTheEnginesErrorAndNoFields() throws Exception {
        HostCalls.run(new String[] {"--variables", "x={\"a\":1}", "nosuch"});
        final ComparisonReport report = awaitReport(texts -> !texts.isEmpty());
        // The error text must be the only non-empty label, so no field summary is shown.
        assertEquals(Arrays.asList("Undefined function or variable 'nosuch'."), labelTexts(report));
        assertEquals(0, find((Container) report.getCentralComponent(), JTable.class).getRowCount());

        ((ComparisonDriver) report.getClientProperty("comparisonDriver")).setCloseWithoutAsking(true);
        SwingUtilities.invokeAndWait(report::close);
    }

    /** Waits for a shown variable report whose non-empty labels satisfy the condition. */
    private static ComparisonReport awaitReport(final Predicate<List<String>> condition) throws Exception {
        // One-element arrays let the lambda on the event dispatch thread hand results back, since
        // a lambda can only capture effectively final locals.
        final ComparisonReport[] report = new ComparisonReport[1];
        // At most 100 rounds of 100 ms, about ten seconds, before the test fails.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            final boolean[] done = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                // Cleared each round so a report found earlier but since closed is not returned.
                report[0] = null;
                for (Window window : Window.getWindows()) {
                    // Keeps the report of the first displayable window; windows that are disposed
                    // stay in Window.getWindows() but are no longer displayable, so closed reports
                    // are skipped.
                    report[0] = report[0] != null || !window.isDisplayable() ? report[0] : find(window, ComparisonReport.class);
                }
                // The condition is tested only once the central component exists, since labelTexts
                // reads it.
                done[0] = report[0] != null && report[0].getCentralComponent() != null
                        && condition.test(labelTexts(report[0]));
            });
            if (done[0]) {
                return report[0];
            }
        }
        fail("no variable report showed the expected result");
        return null;
    }

    /** Each row as its field name and how it differs. */
    private static List<String> rows(final JTable table) throws Exception {
        final List<String> rows = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 0 holds the field name and column 1 a StructTableObject whose diff type
                // gives the second word, for example "s MODIFIED".
                final DiffType diff = ((StructTableObject) table.getValueAt(row, 1)).getDiffType();
                rows.add(table.getValueAt(row, 0) + " " + diff);
            }
        });
        return rows;
    }

    private static List<String> labelTexts(final ComparisonReport report) {
        final List<String> texts = new ArrayList<>();
        labelTexts((Container) report.getCentralComponent(), texts);
        return texts;
    }

    private static void labelTexts(final Container container, final List<String> texts) {
        for (Component child : container.getComponents()) {
            // A JLabel is itself a Container, so an empty label falls to the next branch and its
            // children are searched.
            if (child instanceof JLabel && !((JLabel) child).getText().isEmpty()) {
                texts.add(((JLabel) child).getText());
            } else if (child instanceof Container) {
                labelTexts((Container) child, texts);
            }
        }
    }

    /**
     * Depth-first and pre-order: the component itself is checked before its children, the first
     * match is returned, and null means none was found.
     */
    private static <T> T find(final Component component, final Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                final T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
